/*
 * Shows the licenses page and opens its links in other apps. The window setup matches the legal
 * screen: the locale is wrapped in attachBaseContext, the system bars are transparent, bar icons
 * are dark unless the UI mode is night, SnackbarBridge is started, the Compose content is set and
 * the integrity watermark is attached last.
 */
package com.syleto

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView

import com.syleto.ui.AppConfig
import com.syleto.ui.SyleToTheme
import com.syleto.ui.showSnack
import com.syleto.ui.LicensesPage
import com.syleto.ui.SnackbarBridge

class LicensesActivity : ComponentActivity() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppConfig.applyLocale(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Transparent system bars.
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        window.isStatusBarContrastEnforced = false
        window.isNavigationBarContrastEnforced = false
        // Light theme: dark status and navigation bar icons.
        if ((resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES) {
            @Suppress("DEPRECATION")
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
        }
        SnackbarBridge.start()

        val composeView = ComposeView(this).apply {
            setContent {
                SyleToTheme {
                    // Both callbacks are wrapped in remember so the lambdas stay the same objects
                    // across recompositions, and links tapped on the page go to openUrl.
                    LicensesPage(
                        onBack = remember { { finish() } },
                        onOpenLink = remember { { url: String -> openUrl(url) } },
                    )
                }
            }
        }
        setContentView(composeView)
        IntegrityCheck.attachWatermark(this)
    }

    /**
     * Opens the URL with an ACTION_VIEW intent. When startActivity throws, for example because no
     * app handles the URI, a snackbar with the open_failed string is shown and the activity keeps
     * running.
     */
    private fun openUrl(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            showSnack(getString(R.string.open_failed))
        }
    }
}
