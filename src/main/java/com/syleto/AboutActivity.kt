package com.syleto

import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ComposeView

import com.syleto.ui.AppConfig
import com.syleto.ui.BoolAction
import com.syleto.ui.IntAction
import com.syleto.ui.installPages
import com.syleto.ui.stateOf

/**
 * Main screen: the home, feature, settings and about pages, switched by the bottom bar.
 * The pages only draw; every value they show is a State held here, and every action they report
 * comes back here.
 */
class AboutActivity : ComponentActivity() {

    // Home: status card and info card.
    val statusText = stateOf("")
    val imeCountText = stateOf("")
    val statusEnabled = stateOf(false)
    val rootGranted = stateOf(false)
    val enabledFeatures = stateOf(0)
    val badgesVisible = stateOf(false)
    // Newest release, once the update check has found one.
    val latestVersion = stateOf("")

    // Feature switches.
    val swImeUnlock = stateOf(false)
    val swUnlimitCount = stateOf(false)
    val swUnlimitTime = stateOf(false)
    val swPanelColor = stateOf(false)
    val swPanelMaterial = stateOf(false)
    val swClipboardPin = stateOf(false)
    val swSinkLayout = stateOf(false)
    val swClipboardGroup = stateOf(false)
    val swClipboardGroupRemember = stateOf(false)

    // Settings.
    val themeMode = stateOf(AppConfig.MODE_SYSTEM)
    val updateDisabled = stateOf(false)
    val iconHidden = stateOf(false)

    private lateinit var pages: List<View>
    private lateinit var navTabs: List<View>
    private lateinit var navIcons: List<ImageView>
    private lateinit var navLabels: List<TextView>

    /** Index of the page on show: 0 home, 1 feature, 2 settings, 3 about. */
    var currentTab = 0
        private set

    override fun attachBaseContext(newBase: Context) {
        // Resources load in the locale chosen by AppConfig.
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
        setContentView(R.layout.activity_about)

        themeMode.value = AppConfig.getThemeMode(this)
        updateDisabled.value = AppConfig.isUpdateDisabled(this)

        pages = listOf(R.id.pageHome, R.id.pageFeature, R.id.pageSettings, R.id.pageAbout).map { requireViewById<View>(it) }
        navTabs = listOf(R.id.navHome, R.id.navFeature, R.id.navSettings, R.id.navAbout).map { requireViewById<View>(it) }
        navIcons = listOf(R.id.navIconHome, R.id.navIconFeature, R.id.navIconSettings, R.id.navIconAbout).map { requireViewById<ImageView>(it) }
        navLabels = listOf(R.id.navLabelHome, R.id.navLabelFeature, R.id.navLabelSettings, R.id.navLabelAbout).map { requireViewById<TextView>(it) }

        // TODO(issue 5, 6, 7, 8): the no-op handlers below are joined by the Feature, Settings,
        // About and update issues.
        val none = Runnable { }
        val noBool = BoolAction { }
        val noInt = IntAction { }
        installPages(
            pages[0] as ComposeView,
            pages[1] as ComposeView,
            pages[3] as ComposeView,
            pages[2] as ComposeView,
            statusText,
            imeCountText,
            statusEnabled,
            rootGranted,
            enabledFeatures,
            badgesVisible,
            APP_VERSION,
            latestVersion,
            none,
            BUILD_DATE,
            "",
            "",
            "",
            "",
            "",
            swImeUnlock,
            swUnlimitCount,
            swUnlimitTime,
            swPanelColor,
            swPanelMaterial,
            swClipboardPin,
            swSinkLayout,
            swClipboardGroup,
            swClipboardGroupRemember,
            iconHidden,
            none,
            none,
            noBool,
            noBool,
            noBool,
            noBool,
            noBool,
            noBool,
            noBool,
            noBool,
            noBool,
            noBool,
            noInt,
            none,
            none,
            none,
            none,
            none,
            none,
            none,
            none,
            none,
            themeMode,
            AppConfig.getLangMode(this),
            updateDisabled,
            noInt,
            noInt,
            noBool,
        )

        navTabs.forEachIndexed { i, tab -> tab.setOnClickListener { selectTab(i) } }
        selectTab(0)
        // Must follow setContentView: the watermark is added to rootLayout.
        IntegrityCheck.attachWatermark(this)
    }

    /** Shows page [index] alone and marks its tab in the bottom bar. */
    fun selectTab(index: Int) {
        currentTab = index
        val on = getColor(R.color.accent)
        val off = getColor(R.color.text_secondary)
        for (i in pages.indices) {
            pages[i].visibility = if (i == index) View.VISIBLE else View.GONE
            navTabs[i].isSelected = i == index
            navIcons[i].setColorFilter(if (i == index) on else off)
            navLabels[i].setTextColor(if (i == index) on else off)
        }
    }

    companion object {
        const val APP_VERSION = "2.0.11"
        const val BUILD_DATE = "2026-12-02"

        /** Redraws a page after a View drawn over it (the update sheet) has gone. */
        @JvmStatic
        fun refreshComposeContent(view: ComposeView) {
            view.invalidate()
        }
    }
}
