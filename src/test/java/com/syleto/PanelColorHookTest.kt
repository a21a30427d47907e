/*
 * Checks the panel-colour hook against a keyboard bar with a known background. Each test commits
 * chosen switches, loads the module into the input method and shows a clipboard panel over the
 * bar. It then reads the colour of the panel content's ColorDrawable background.
 */
package com.syleto

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import com.miui.inputmethod.InputMethodBottomBarView
import com.miui.inputmethod.InputMethodClipboardPhrasePopupView
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PanelColorHookTest {
    private val app = RuntimeEnvironment.getApplication()
    private val looper = shadowOf(Looper.getMainLooper())

    // the panel state an earlier test's panel left in this process
    @Before
    fun newPanel() {
        // Resetting both hook fields makes each test start as if no panel had been opened.
        PanelColorHook.themeWatchRunning = false
        PanelColorHook.barBgColor = -1
    }

    /**
     * Each key listed is committed as true before the module loads, so the hooks see it from the
     * first read. Keys not listed are left as they are.
     */
    private fun open(bar: InputMethodBottomBarView, vararg switches: String): InputMethodClipboardPhrasePopupView {
        val prefs = app.getSharedPreferences(ModulePrefs.PREFS_NAME, 0).edit()
        for (key in switches) prefs.putBoolean(key, true)
        prefs.commit()
        FrameworkRun.loadInputMethod(FrameworkRun.loadModule(app))
        return InputMethodClipboardPhrasePopupView(bar.context).also {
            // Robolectric puts a popup at the window's top: a panel that fits leaves the bar below it
            it.height = 300
            it.show(bar)
            // Half a second of looper time lets the panel's posted colour work run before the test
            // reads the colour.
            looper.idleFor(Duration.ofMillis(500))
        }
    }

    /**
     * The cast assumes the background is a ColorDrawable; any other drawable throws a
     * ClassCastException.
     */
    private fun color(panel: InputMethodClipboardPhrasePopupView) = (panel.contentView.background as ColorDrawable).color

    @Test
    fun `the panel takes the colour of the bar, read from its pixels and from the host's later colour`() {
        val bar = FrameworkRun.keyboard().apply { setBackgroundColor(Color.RED) }
        val panel = open(bar, ModulePrefs.KEY_PANEL_COLOR)
        assertEquals(Color.RED, color(panel))
        // No idling follows this call, so the blue must reach the panel during setBackgroundColor
        // itself.
        bar.setBackgroundColor(Color.BLUE)
        assertEquals(Color.BLUE, color(panel))
    }

    @Test
    fun `panel material makes the tint translucent`() {
        val bar = FrameworkRun.keyboard().apply { setBackgroundColor(Color.RED) }
        val panel = open(bar, ModulePrefs.KEY_PANEL_COLOR, ModulePrefs.KEY_PANEL_MATERIAL)
        // With the material switch also on, the red keeps its colour channels and gets alpha 0xCC.
        assertEquals(Color.argb(0xCC, 255, 0, 0), color(panel))
    }

    @Test
    fun `a night flip re-tints the panel, also after it was closed and opened again`() {
        val bar = FrameworkRun.keyboard().apply { setBackgroundColor(Color.RED) }
        val panel = open(bar, ModulePrefs.KEY_PANEL_COLOR)
        // Closing and reopening first checks that the night re-tint still works on a panel shown a
        // second time.
        panel.dismiss()
        looper.idleFor(Duration.ofMillis(500))
        panel.show(bar)
        looper.idleFor(Duration.ofMillis(500))
        // the host repaints its bar for the night without the colour setter
        bar.background = ColorDrawable(Color.DKGRAY)
        // Switching to night qualifiers is the trigger. 300 ms of looper time lets the re-tint
        // run.
        RuntimeEnvironment.setQualifiers("+night")
        looper.idleFor(Duration.ofMillis(300))
        assertEquals(Color.DKGRAY, color(panel))
    }

    @Test
    fun `with the panel colour switch off the panel keeps its own background`() {
        val panel = open(FrameworkRun.keyboard().apply { setBackgroundColor(Color.RED) })
        // With no switch passed, the panel keeps its light grey rather than the bar's red.
        assertEquals(Color.LTGRAY, color(panel))
    }
}
