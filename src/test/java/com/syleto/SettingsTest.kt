/*
 * Tests the Settings tab of AboutActivity on a fixed 360 by 780 dp screen. Each test launches the
 * activity with the welcome flow skipped, opens tab 2 and taps rows through their click semantics.
 * It then checks both the stored AppConfig value and what the page shows. Because a recreate
 * replaces the activity, tests go back through settings() to reach the one now showing. The reboot
 * tests count lines in an su log file, named by an environment variable, to see whether a reboot
 * command was sent.
 */
package com.syleto

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.syleto.ui.AppConfig
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowBuild

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class SettingsTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    private lateinit var scenario: ActivityScenario<AboutActivity>

    private fun start(): AboutActivity {
        skipWelcome()
        scenario = ActivityScenario.launch(AboutActivity::class.java)
        return settings()
    }

    /** The activity on show (a new one after a recreate), on its Settings page. */
    private fun settings(): AboutActivity {
        // The waits around the tab switch let a pending recreate finish first and the Settings
        // page compose before callers look for rows.
        compose.waitForIdle()
        lateinit var activity: AboutActivity
        // Tab index 2 is the Settings page. The reference is captured inside onActivity, the only
        // place the scenario hands it out.
        scenario.onActivity { it.selectTab(2); activity = it }
        compose.waitForIdle()
        return activity
    }

    // Taps through the node's click action: a snackbar left by an earlier test may lie over a row.
    private fun click(text: String) {
        // When the same text sits on several nodes, the first one is clicked.
        compose.onAllNodesWithText(text).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForIdle()
    }

    /** Opens the dropdown row [row] and picks [option]. */
    private fun choose(a: AboutActivity, row: Int, option: Int) {
        // The row click opens the dropdown. The option can be found because click idles after each
        // tap.
        click(a.getString(row))
        click(a.getString(option))
    }

    /**
     * Waits up to five seconds for any node with exactly this text. waitUntil throws if it never
     * shows, so this also acts as an assertion.
     */
    private fun shown(text: String) =
        compose.waitUntil(5_000) { compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun darkThemeIsStoredAndShowsDarkPages() {
        // Picking the dark option stores the theme mode. settings() then fetches the activity
        // again, in case the choice recreated it.
        choose(start(), R.string.theme, R.string.opt_dark)
        assertEquals(AppConfig.MODE_DARK, AppConfig.getThemeMode(ctx))
        val a = settings()
        assertEquals(AppConfig.MODE_DARK, a.themeMode.value)
        // The page behind the title is the dark page colour.
        val image = compose.onNodeWithText(a.getString(R.string.settings_title)).captureToImage().asAndroidBitmap()
        // The top-left pixel of the captured title node must equal the dark page colour in ARGB.
        // NATIVE graphics mode makes the capture draw real pixels.
        assertEquals(0xFF16161A.toInt(), image.getPixel(0, 0))
    }

    @Test
    fun languageIsStoredAndTheRecreatedPagesShowIt() {
        choose(start(), R.string.language, R.string.opt_zh)
        assertEquals(AppConfig.LANG_ZH, AppConfig.getLangMode(ctx))
        // The Chinese title must appear after the language switch, and "Settings" after switching
        // back. This shows each choice reaches the page, not only storage.
        compose.onNodeWithText("设置").assertExists()
        choose(settings(), R.string.language, R.string.opt_en)
        assertEquals(AppConfig.LANG_EN, AppConfig.getLangMode(ctx))
        compose.onNodeWithText("Settings").assertExists()
    }

    @Test
    fun disableUpdateIsStoredAndShownAfterARestart() {
        val a = start()
        // The first tap turns the switch on. The recreated activity must show it, and a second tap
        // turns it off again.
        click(a.getString(R.string.disable_update))
        assertTrue(AppConfig.isUpdateDisabled(ctx))
        // recreate replaces the activity, so updateDisabled has to be rebuilt from storage.
        scenario.recreate()
        assertTrue(settings().updateDisabled.value)
        click(a.getString(R.string.disable_update))
        assertFalse(AppConfig.isUpdateDisabled(ctx))
    }

    @Test
    fun hidingTheIconDisablesTheLauncherEntryAndShowingEnablesIt() {
        val a = start()
        // Hiding the icon must mark the com.syleto.Launcher component disabled in the package
        // manager. Showing it again must mark it enabled.
        val launcher = ComponentName(ctx, "com.syleto.Launcher")
        click(a.getString(R.string.hide_icon))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, ctx.packageManager.getComponentEnabledSetting(launcher))
        // The hidden-icon message must appear before the second tap.
        shown(a.getString(R.string.hide_icon_hidden))
        click(a.getString(R.string.hide_icon))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, ctx.packageManager.getComponentEnabledSetting(launcher))
    }

    /**
     * The path comes from an environment variable. If it is unset, !! throws while the test class
     * is being constructed.
     */
    private val suLog = File(System.getenv("SU_STANDIN_LOG")!!)
    /**
     * A missing log reads as no lines.
     */
    private fun suLogLines() = if (suLog.exists()) suLog.readLines() else emptyList()

    @Test
    fun rebootWithoutRootShowsRootRequired() {
        // Only lines added after this point are checked, so reboots logged by earlier tests do not
        // count.
        val before = suLogLines().size
        choose(start(), R.string.reboot_reload_title, R.string.opt_reboot_phone)
        shown(ctx.getString(R.string.root_required))
        // Without root, no reboot line reaches the shell.
        assertFalse(suLogLines().drop(before).contains("reboot"))
    }

    @Test
    fun rebootWithRootGoesToTheRootShell() {
        // As in the home status tests, the test-keys build tag makes the app see root.
        ShadowBuild.setTags("test-keys")
        val before = suLogLines().size
        choose(start(), R.string.reboot_reload_title, R.string.opt_reboot_phone)
        // The reboot line may arrive after the click returns, so the log is polled for up to five
        // seconds before the rebooting message is checked.
        compose.waitUntil(5_000) { suLogLines().drop(before).contains("reboot") }
        shown(ctx.getString(R.string.rebooting))
    }
}
