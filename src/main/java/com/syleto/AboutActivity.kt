/*
 * Runs the app's main screen and its first-start welcome flow, and picks between them in onCreate
 * by a flag stored in AppConfig's preferences. The Compose pages and the welcome flow are handed
 * MutableState values and callbacks. Each callback lands in a method here that writes a
 * preference, calls su, opens a link or recreates the activity, then updates the matching State so
 * the page redraws. Feature switches are stored in the module's preference file, while theme,
 * language, update and welcome flags go to AppConfig's file.
 */
package com.syleto

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.OnBackPressedCallback
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.ui.platform.ComposeView

import com.syleto.ui.AppConfig
import com.syleto.ui.BoolAction
import com.syleto.ui.GlassSheetBridge
import com.syleto.ui.GlassSheetContent
import com.syleto.ui.GlassSheetRequest
import com.syleto.ui.IntAction
import com.syleto.ui.QQ_GROUP_URL
import com.syleto.ui.URL_MIUI_IME
import com.syleto.ui.WelcomeNavigationBridge
import com.syleto.ui.installPages
import com.syleto.ui.installWelcome
import com.syleto.ui.isGestureLineHidden
import com.syleto.ui.isMultiFunctionKeyboardSelected
import com.syleto.ui.showSnack
import com.syleto.ui.stateOf

/**
 * Main screen: the home, feature, settings and about pages, switched by the bottom bar.
 * The pages only draw; every value they show is a State held here, and every action they report
 * comes back here.
 */
class AboutActivity : ComponentActivity() {

    // Home: status card and info card.
    val statusText = stateOf("")
    /**
     * Filled by refreshStatus with the count of enabled input methods, or with an unknown text
     * when the system service can't be queried.
     */
    val imeCountText = stateOf("")
    val statusEnabled = stateOf(false)
    /**
     * False until the background root check answers; it is then written on the main thread.
     */
    val rootGranted = stateOf(false)
    // The root badge and the feature count show once the root check has answered.
    val badgesVisible = stateOf(false)
    // Newest release, once the update check has found one.
    val latestVersion = stateOf("")
    /**
     * Built on the first check only; its callback stores the newest release it found, which the
     * home page shows.
     */
    private val updateChecker by lazy { UpdateChecker(this, APP_VERSION) { latestVersion.value = it } }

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
    /**
     * Recounts whenever any of the nine switches changes, so the home page's count runs from 0 to
     * 9 and is never set by hand. A switch added above must also be added to this list to be
     * counted.
     */
    val enabledFeatures: State<Int> = derivedStateOf {
        listOf(swImeUnlock, swUnlimitCount, swUnlimitTime, swPanelColor, swPanelMaterial, swClipboardPin,
            swSinkLayout, swClipboardGroup, swClipboardGroupRemember).count { it.value }
    }

    // Settings.
    val themeMode = stateOf(AppConfig.MODE_SYSTEM)
    val updateDisabled = stateOf(false)
    val iconHidden = stateOf(false)

    // Welcome flow (first start): its page and the two system settings it checks.
    val welcomePage = stateOf(0)
    val gestureLineHidden = stateOf(false)
    val multiKeyboard = stateOf(false)
    /**
     * True only on the welcome path; onResume uses it to skip the settings checks once the pages
     * are shown.
     */
    private var welcomeShown = false

    /**
     * Set only on the pages path of onCreate and left unset on the welcome path, so selectTab must
     * not run there.
     */
    private lateinit var pages: List<View>
    private lateinit var navTabs: List<View>
    private lateinit var navIcons: List<ImageView>
    private lateinit var navLabels: List<TextView>

    /**
     * Taps on the status card since the last export; onStatusCardTap resets it at ten.
     */
    private var statusTaps = 0

    /** Index of the page on show: 0 home, 1 feature, 2 settings, 3 about. */
    var currentTab = 0
        private set

    override fun attachBaseContext(newBase: Context) {
        // Resources load in the locale chosen by AppConfig.
        super.attachBaseContext(AppConfig.applyLocale(newBase))
    }

    /**
     * Sets up the system bars, then branches. On first start only the welcome flow is built and
     * the method returns early, leaving every lateinit field unset. Otherwise the layout, stored
     * settings, view lists and pages follow in that order: the lists need the inflated layout, and
     * the States carry their stored values when the pages first draw.
     */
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
        // First start: the welcome flow instead of the pages, until it is finished.
        if (!getSharedPreferences(AppConfig.PREFS_NAME, MODE_PRIVATE).getBoolean(KEY_WELCOME_DONE, false)) {
            showWelcome(savedInstanceState)
            return
        }
        setContentView(R.layout.activity_about)

        themeMode.value = AppConfig.getThemeMode(this)
        updateDisabled.value = AppConfig.isUpdateDisabled(this)
        // Only an explicitly disabled launcher entry counts as hidden; the default and enabled
        // states both read as visible.
        iconHidden.value = packageManager.getComponentEnabledSetting(launcherEntry()) == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
        // The changelog and donor sheets show the lists saved by an earlier fetch at once.
        ChangelogLoader.attach(this)
        DonorListLoader.attach(this)

        // The four lists share one index order, 0 home to 3 about, which selectTab relies on to
        // match page, tab, icon and label. requireViewById throws if the layout lacks any of these
        // ids.
        pages = listOf(R.id.pageHome, R.id.pageFeature, R.id.pageSettings, R.id.pageAbout).map { requireViewById<View>(it) }
        navTabs = listOf(R.id.navHome, R.id.navFeature, R.id.navSettings, R.id.navAbout).map { requireViewById<View>(it) }
        navIcons = listOf(R.id.navIconHome, R.id.navIconFeature, R.id.navIconSettings, R.id.navIconAbout).map { requireViewById<ImageView>(it) }
        navLabels = listOf(R.id.navLabelHome, R.id.navLabelFeature, R.id.navLabelSettings, R.id.navLabelAbout).map { requireViewById<TextView>(it) }

        // Runs before installPages, so the status States already hold the module check when the
        // pages first draw.
        refreshStatus()

        // The page views go in as home, feature, about, settings, while the tab index order stays
        // home, feature, settings, about. Each switchAction call reads its switch's stored value
        // while this argument list is built. The system version shown is the first of the two
        // system properties that is set, or the build's incremental version when both come back
        // empty.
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
            Runnable { updateChecker.check() },
            BUILD_DATE,
            DeviceNames.marketName(),
            "${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})",
            SysProps.get("ro.mi.os.version.name", SysProps.get("ro.miui.ui.version.name", "")).ifEmpty { Build.VERSION.INCREMENTAL },
            clipboardVersion(),
            Build.SUPPORTED_ABIS.firstOrNull() ?: Build.CPU_ABI,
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
            Runnable { updateChecker.check() },
            Runnable { onStatusCardTap() },
            switchAction(swImeUnlock, ModulePrefs.KEY_IME_UNLOCK),
            switchAction(swUnlimitCount, ModulePrefs.KEY_UNLIMIT_COUNT),
            switchAction(swUnlimitTime, ModulePrefs.KEY_UNLIMIT_TIME),
            switchAction(swPanelColor, ModulePrefs.KEY_PANEL_COLOR),
            switchAction(swPanelMaterial, ModulePrefs.KEY_PANEL_MATERIAL),
            switchAction(swClipboardPin, ModulePrefs.KEY_CLIPBOARD_PIN),
            switchAction(swSinkLayout, ModulePrefs.KEY_SINK_LAYOUT),
            switchAction(swClipboardGroup, ModulePrefs.KEY_CLIPBOARD_GROUP),
            switchAction(swClipboardGroupRemember, ModulePrefs.KEY_GROUP_REMEMBER),
            BoolAction { setIconHidden(it) },
            IntAction { rebootOrReload(it) },
            Runnable { openUrl(URL_COOLAPK) },
            Runnable { openUrl(URL_WEIBO) },
            Runnable { openUrl(URL_GITHUB) },
            Runnable { openUrl(URL_RELEASES) },
            Runnable { showDonors() },
            Runnable { openUrl(URL_QQ_GROUP) },
            Runnable { openUrl(URL_UPSTREAM) },
            Runnable { startActivity(Intent(this, LegalActivity::class.java)) },
            Runnable { openUrl(URL_TG_CHANNEL) },
            themeMode,
            AppConfig.getLangMode(this),
            updateDisabled,
            IntAction { mode -> AppConfig.setThemeMode(this, mode); recreate() },
            IntAction { mode -> AppConfig.setLangMode(this, mode); recreate() },
            BoolAction { off -> AppConfig.setUpdateDisabled(this, off); updateDisabled.value = off },
        )

        // Tabs are wired by position, so navTabs[i] opens pages[i]. The screen always opens on
        // home, also after a theme or language recreate, since currentTab is not saved.
        navTabs.forEachIndexed { i, tab -> tab.setOnClickListener { selectTab(i) } }
        selectTab(0)
        // Must follow setContentView: the watermark is added to rootLayout.
        IntegrityCheck.attachWatermark(this)
    }

    /**
     * The welcome flow. A language choice recreates the activity on the same page; finishing is
     * stored, and the activity recreated shows the pages.
     */
    private fun showWelcome(savedInstanceState: Bundle?) {
        welcomeShown = true
        // A fresh start begins at page 0; otherwise the page saved in onSaveInstanceState comes
        // back.
        welcomePage.value = savedInstanceState?.getInt(KEY_WELCOME_PAGE) ?: 0
        // The welcome flow shows module and root status too, so the same check runs here.
        refreshStatus()
        val host = ComposeView(this)
        setContentView(host)
        installWelcome(
            host,
            welcomePage,
            SysProps.get("ro.mi.os.version.name", ""),
            Build.VERSION.RELEASE,
            statusEnabled,
            rootGranted,
            gestureLineHidden,
            multiKeyboard,
            R.drawable.ic_logo_glyph,
            IntAction { mode -> AppConfig.setLangMode(this, mode); recreate() },
            Runnable {
                // Stored before recreate, so the new instance's onCreate finds the flag and takes
                // the pages path.
                getSharedPreferences(AppConfig.PREFS_NAME, MODE_PRIVATE).edit().putBoolean(KEY_WELCOME_DONE, true).apply()
                recreate()
            },
        )
        // Back closes what the flow has open over its page (the reader, the code dialog).
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Null when the flow has nothing open over its page; back then falls through to
                // the default handling.
                val consumeBack = WelcomeNavigationBridge.consumeBack
                if (consumeBack != null) {
                    consumeBack.invoke()
                } else {
                    // The callback turns itself off before re-dispatching, otherwise the
                    // dispatcher would hand the press straight back to it. It is turned on again
                    // afterwards for the next back press.
                    isEnabled = false
                    onBackPressedDispatcher.onBackPressed()
                    isEnabled = true
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // The user may have changed the two settings while away.
        if (welcomeShown) {
            gestureLineHidden.value = isGestureLineHidden(this)
            multiKeyboard.value = isMultiFunctionKeyboardSelected(this)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved on both paths, but only showWelcome reads it back.
        outState.putInt(KEY_WELCOME_PAGE, welcomePage.value)
    }

    /**
     * Module state for the status card. The module is active when its hub runs in the system
     * server: the hub marks Settings.Global syleto_hub_status once it listens. Root is asked off
     * the main thread, since su can take seconds to answer.
     */
    private fun refreshStatus() {
        // Any value counts as active, so both the hub's ready mark and its later store record show
        // as enabled.
        statusEnabled.value = Settings.Global.getString(contentResolver, "syleto_hub_status") != null
        statusText.value = getString(if (statusEnabled.value) R.string.status_enabled else R.string.status_disabled)
        imeCountText.value = try {
            // The !! and the list query sit inside the try, so a missing service or a failing
            // query both fall back to the unknown text.
            getString(R.string.ime_count_format, getSystemService(InputMethodManager::class.java)!!.enabledInputMethodList.size)
        } catch (t: Throwable) {
            getString(R.string.ime_count_unknown)
        }
        // The check runs on a daemon thread, which does not hold up the runtime's exit. The
        // results go back through runOnUiThread, since the pages read these States on the main
        // thread. badgesVisible turns on whatever the answer is.
        Thread({
            val granted = RootCheck.isModuleRootGranted()
            runOnUiThread {
                rootGranted.value = granted
                badgesVisible.value = true
            }
        }, "root-check").apply { isDaemon = true }.start()
    }

    /**
     * Shows the feature switch [key] as stored in the module's preferences (ModulePrefs reads the
     * same file) and returns its handler, which stores each change there.
     */
    private fun switchAction(sw: MutableState<Boolean>, key: String): BoolAction {
        // The preferences object is fetched once per switch and captured by the handler, so every
        // later change goes to the same file the module reads.
        val prefs = getSharedPreferences(ModulePrefs.PREFS_NAME, MODE_PRIVATE)
        // A key never set reads as off, matching ModulePrefs' default.
        sw.value = prefs.getBoolean(key, false)
        return BoolAction { on ->
            prefs.edit().putBoolean(key, on).apply()
            sw.value = on
        }
    }

    /** The launcher entry: the manifest's activity-alias of this activity. */
    private fun launcherEntry() = ComponentName(this, "com.syleto.Launcher")

    /** Hides the launcher icon by disabling its entry, or shows it again. */
    private fun setIconHidden(hidden: Boolean) {
        // DONT_KILL_APP keeps this process running through the change so the snack can show. The
        // State then follows what was asked for, not a value read back.
        packageManager.setComponentEnabledSetting(launcherEntry(),
            if (hidden) PackageManager.COMPONENT_ENABLED_STATE_DISABLED else PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP)
        iconHidden.value = hidden
        showSnack(getString(if (hidden) R.string.hide_icon_hidden else R.string.hide_icon_restored))
    }

    /**
     * Reboots the phone (0) or reloads the input method (1) through root, off the main thread;
     * without root it only tells so.
     */
    private fun rebootOrReload(which: Int) {
        // Any value other than 0 is taken as a reload.
        val reboot = which == 0
        Thread({
            // Root is asked again here rather than read from rootGranted, so the answer is
            // current.
            if (!RootCheck.isModuleRootGranted()) {
                showSnack(getString(R.string.root_required))
                return@Thread
            }
            showSnack(getString(if (reboot) R.string.rebooting else R.string.reloading))
            val ok = try {
                // Success means su ran the command and exited with 0; a missing su binary throws
                // and ends in the catch as a failure. The reload force-stops the clipboard app's
                // package.
                Runtime.getRuntime().exec(arrayOf("su", "-c", if (reboot) "reboot" else "am force-stop com.miui.phrase")).waitFor() == 0
            } catch (t: Throwable) {
                false
            }
            // After a reboot that went through there is nothing left to tell.
            if (reboot && ok) return@Thread
            // What is left here: a reboot that failed, or a reload that succeeded or failed.
            showSnack(getString(if (reboot) R.string.reboot_fail else if (ok) R.string.reload_done else R.string.reload_fail))
        }, "reboot-reload").apply { isDaemon = true }.start()
    }

    /** Version of the clipboard app (com.miui.phrase), read as LogExport reads it. */
    private fun clipboardVersion(): String = try {
        val pi = packageManager.getPackageInfo("com.miui.phrase", 0)
        // versionName can be null; the long version code is shown instead.
        pi.versionName ?: pi.longVersionCode.toString()
    } catch (t: Throwable) {
        // A package that isn't installed throws here and gives the unknown text.
        getString(R.string.prep_unknown)
    }

    /** Ten taps on the status card export the diagnostics report of what the page shows. */
    private fun onStatusCardTap() {
        // The count never resets on its own, so ten taps spread over any length of time still
        // export. The tenth tap exports and starts the count over.
        if (++statusTaps < 10) return
        statusTaps = 0
        // The snapshot reads the States at this moment, so it reports what the pages show, plus
        // the current clipboard text.
        LogExport.export(this, LogExport.Snapshot(
            statusText.value, imeCountText.value, statusEnabled.value, rootGranted.value, enabledFeatures.value,
            statusEnabled.value, swImeUnlock.value, swUnlimitCount.value, swUnlimitTime.value, swPanelColor.value,
            swPanelMaterial.value, swClipboardPin.value, swSinkLayout.value, swClipboardGroup.value,
            swClipboardGroupRemember.value, themeMode.value, updateDisabled.value, badgesVisible.value,
            latestVersion.value, LogExport.readClipboardText(this),
        ))
    }

    /** Shows page [index] alone and marks its tab in the bottom bar. */
    fun selectTab(index: Int) {
        // An index outside 0..3 hides every page and marks no tab.
        currentTab = index
        val on = getColor(R.color.accent)
        val off = getColor(R.color.text_secondary)
        // pages, navTabs, navIcons and navLabels must be the same size, since one index walks them
        // all.
        for (i in pages.indices) {
            pages[i].visibility = if (i == index) View.VISIBLE else View.GONE
            navTabs[i].isSelected = i == index
            navIcons[i].setColorFilter(if (i == index) on else off)
            navLabels[i].setTextColor(if (i == index) on else off)
        }
    }

    /** Opens a web page; without an app to open it, says so. */
    private fun openUrl(url: String) {
        try {
            // A URL that no app can open throws ActivityNotFoundException, which is caught below.
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            showSnack(getString(R.string.open_failed))
        }
    }

    /**
     * Donors sheet: the saved list at once (or the loading text), then the fetched one; when the
     * fetch fails, the saved list stays, and with none the failure text shows.
     */
    private fun showDonors() {
        val title = getString(R.string.sheet_donate_title)
        val cached = DonorListLoader.cached()
        GlassSheetBridge.show(GlassSheetRequest(title, if (cached != null) GlassSheetContent.Lines(cached) else GlassSheetContent.Message(getString(R.string.changelog_loading))))
        // Both callbacks check isOpen, so a fetch that finishes after the user closed the sheet
        // does not reopen it.
        DonorListLoader.fetch(
            { rows -> if (GlassSheetBridge.isOpen()) GlassSheetBridge.show(GlassSheetRequest(title, GlassSheetContent.Lines(rows))) },
            { keep ->
                if (GlassSheetBridge.isOpen()) {
                    GlassSheetBridge.show(GlassSheetRequest(title, if (keep != null) GlassSheetContent.Lines(keep) else GlassSheetContent.Message(getString(R.string.op_failed))))
                }
            },
        )
    }

    companion object {
        // The About page's links.
        const val URL_COOLAPK = "https://www.coolapk.com/u/example-author"
        const val URL_WEIBO = "https://weibo.com/n/exampledev"
        const val URL_GITHUB = "https://github.com/example-user/SyleTo"
        const val URL_RELEASES = "https://github.com/example-user/SyleTo/releases"
        const val URL_QQ_GROUP = QQ_GROUP_URL
        const val URL_UPSTREAM = URL_MIUI_IME
        const val URL_TG_CHANNEL = "https://t.me/SyleTo"

        const val APP_VERSION = "2.0.11"
        const val BUILD_DATE = "2026-12-02"

        /** Preference (AppConfig's file) set once the welcome flow is finished. */
        const val KEY_WELCOME_DONE = "welcome_done"
        /**
         * A key in the saved-instance bundle, not in preferences, holding the welcome page.
         */
        private const val KEY_WELCOME_PAGE = "welcome_page"

        /** Redraws a page after a View drawn over it (the update sheet) has gone. */
        @JvmStatic
        fun refreshComposeContent(view: ComposeView) {
            // invalidate only asks for a redraw, and must be called on the main thread.
            view.invalidate()
        }
    }
}
