/*
 * Drives the feature switches on AboutActivity's second tab and checks that each tap is stored in
 * the module's shared preferences and seen through ModulePrefs. Before each test the hub status is
 * written to the global setting and ModulePrefs is bound to the preferences the framework hands
 * over. IME unlock is tested apart, because turning it on needs the multi-function keyboard
 * setting and turning it off goes through a confirm sheet. The last test makes sure that sheet's
 * buttons stay on a very short screen.
 */
package com.syleto

import android.content.Context
import android.provider.Settings
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performSemanticsAction
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import standin.xposed.Framework

@RunWith(RobolectricTestRunner::class)
class FeatureSwitchesTest {

    @get:Rule
    val compose = createEmptyComposeRule()

    private val ctx = ApplicationProvider.getApplicationContext<Context>()
    private val prefs get() = ctx.getSharedPreferences(ModulePrefs.PREFS_NAME, Context.MODE_PRIVATE)
    private lateinit var scenario: ActivityScenario<AboutActivity>

    @Before
    fun moduleActive() {
        Settings.Global.putString(ctx.contentResolver, "syleto_hub_status", "ready")
        // The module reads the switches as XposedInit hands them to it in the input method.
        ModulePrefs.init(Framework(ctx).getRemotePreferences(ModulePrefs.PREFS_NAME))
    }

    private fun start(): AboutActivity {
        lateinit var activity: AboutActivity
        skipWelcome()
        scenario = ActivityScenario.launch(AboutActivity::class.java)
        // Tab 1 holds the switches, so it is selected before any row is looked up.
        scenario.onActivity { it.selectTab(1); activity = it }
        return activity
    }

    // Taps through the node's click action: a snackbar left by an earlier test may lie over a row.
    private fun click(a: AboutActivity, id: Int) {
        compose.onAllNodesWithText(a.getString(id)).onFirst().performSemanticsAction(SemanticsActions.OnClick)
        compose.waitForIdle()
    }

    /**
     * Polls up to five seconds until a node with the string's text exists.
     */
    private fun shown(a: AboutActivity, id: Int) =
        compose.waitUntil(5_000) { compose.onAllNodesWithText(a.getString(id)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun eachSwitchIsStoredWhereTheModuleReadsIt() {
        // With this setting at 1 the IME unlock switch can turn on; without it the unlock test
        // below is refused.
        Settings.Secure.putInt(ctx.contentResolver, "enable_miui_ime_bottom_view", 1)
        Settings.Global.putInt(ctx.contentResolver, "hide_gesture_line", 1)
        val switches = listOf(
            Triple(R.string.sw_ime_unlock, ModulePrefs.KEY_IME_UNLOCK, ModulePrefs::isImeUnlockEnabled),
            Triple(R.string.sw_unlimit, ModulePrefs.KEY_UNLIMIT_COUNT, ModulePrefs::isUnlimitCountEnabled),
            Triple(R.string.sw_unlimit_time, ModulePrefs.KEY_UNLIMIT_TIME, ModulePrefs::isUnlimitTimeEnabled),
            Triple(R.string.sw_panel, ModulePrefs.KEY_PANEL_COLOR, ModulePrefs::isPanelColorEnabled),
            Triple(R.string.sw_panel_material, ModulePrefs.KEY_PANEL_MATERIAL, ModulePrefs::isPanelMaterialEnabled),
            Triple(R.string.sw_clipboard_pin, ModulePrefs.KEY_CLIPBOARD_PIN, ModulePrefs::isClipboardPinEnabled),
            Triple(R.string.sw_sink_layout, ModulePrefs.KEY_SINK_LAYOUT, ModulePrefs::isSinkLayoutEnabled),
            Triple(R.string.sw_clipboard_group, ModulePrefs.KEY_CLIPBOARD_GROUP, ModulePrefs::isClipboardGroupEnabled),
            Triple(R.string.sw_clipboard_group_remember, ModulePrefs.KEY_GROUP_REMEMBER, ModulePrefs::isGroupRememberEnabled),
        )
        var a = start()
        for ((title, key, read) in switches) {
            click(a, title)
            // Each tap must set both the stored flag and the value ModulePrefs reports.
            assertTrue(key, prefs.getBoolean(key, false) && read())
        }
        // All nine switches in the list are now on.
        assertEquals(9, a.enabledFeatures.value)
        // A new start shows the stored switches.
        scenario.recreate()
        scenario.onActivity { it.selectTab(1); a = it }
        assertEquals(9, a.enabledFeatures.value)
        // Off in reverse, as the rows that depend on another go with it; IME unlock asks first.
        for ((title, key, read) in switches.drop(1).reversed()) {
            click(a, title)
            assertFalse(key, prefs.getBoolean(key, true) || read())
        }
        click(a, R.string.sw_ime_unlock)
        click(a, R.string.dialog_confirm_close)
        assertFalse(prefs.getBoolean(ModulePrefs.KEY_IME_UNLOCK, true) || ModulePrefs.isImeUnlockEnabled())
        assertEquals(0, a.enabledFeatures.value)
    }

    @Test
    fun imeUnlockWithoutTheMultiFunctionKeyboardShowsWhyAndStaysOff() {
        val a = start()
        click(a, R.string.sw_ime_unlock)
        shown(a, R.string.toast_need_multi_keyboard)
        // Neither the switch state nor the stored flag may change when the keyboard is missing.
        assertFalse(a.swImeUnlock.value || prefs.getBoolean(ModulePrefs.KEY_IME_UNLOCK, false))
    }

    /** IME unlock on, with its keyboard selected: a tap on the switch opens the confirm sheet. */
    private fun openTurnOffSheet(): AboutActivity {
        Settings.Secure.putInt(ctx.contentResolver, "enable_miui_ime_bottom_view", 1)
        // The flag is stored before launch, so the activity starts with the switch on and the tap
        // asks to turn it off.
        prefs.edit().putBoolean(ModulePrefs.KEY_IME_UNLOCK, true).commit()
        val a = start()
        click(a, R.string.sw_ime_unlock)
        shown(a, R.string.dialog_ime_unlock_title)
        return a
    }

    @Test
    fun turningImeUnlockOffAsksFirst() {
        val a = openTurnOffSheet()
        click(a, R.string.dialog_cancel)
        // Cancel must leave both the switch and the module's value on.
        assertTrue(a.swImeUnlock.value && ModulePrefs.isImeUnlockEnabled())
        click(a, R.string.sw_ime_unlock)
        click(a, R.string.dialog_confirm_close)
        assertFalse(a.swImeUnlock.value || ModulePrefs.isImeUnlockEnabled())
    }

    @Test
    @Config(qualifiers = "w320dp-h160dp")
    fun onAShortScreenTheSheetKeepsItsButtonsInView() {
        val a = openTurnOffSheet()
        val button = compose.onAllNodesWithText(a.getString(R.string.dialog_confirm_close)).fetchSemanticsNodes()
            .maxBy { it.size.height }
        assertTrue(button.size.height > 0 && button.boundsInWindow.bottom <= a.window.decorView.height)
    }
}
