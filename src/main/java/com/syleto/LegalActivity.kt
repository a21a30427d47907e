/*
 * Hosts the legal page as a full-screen Compose view. The locale is applied to the base context
 * before the activity is created. onCreate makes both system bars transparent, picks dark bar
 * icons outside night mode, starts SnackbarBridge and sets the Compose content. Only then does it
 * hand the activity to IntegrityCheck.attachWatermark.
 */
package com.syleto

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView

import com.syleto.ui.AppConfig
import com.syleto.ui.SyleToTheme
import com.syleto.ui.LegalPage
import com.syleto.ui.SnackbarBridge

class LegalActivity : ComponentActivity() {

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
                    // remember keeps the same finish lambda across recompositions, so LegalPage
                    // always gets the same onBack.
                    LegalPage(onBack = remember { { finish() } })
                }
            }
        }
        setContentView(composeView)
        // This call comes after setContentView because attachWatermark looks for the root layout
        // it overlays.
        IntegrityCheck.attachWatermark(this)
    }
}
