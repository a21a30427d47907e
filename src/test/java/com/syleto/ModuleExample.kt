/*
 * Runs the module end to end under Robolectric and prints each stage. The clipboard rows live in
 * the provider and in the cross-device list, both shared across the process, so they are filled
 * before the panel opens. Every pause is a main-looper idleFor, which lets the panel's posted work
 * and the hub's broadcast run.
 */
package com.syleto

import android.graphics.Color
import android.os.Looper
import android.provider.Settings
import android.view.ViewGroup
import com.miui.inputmethod.ClipboardContentModel
import com.miui.inputmethod.InputMethodClipboardPhrasePopupView
import com.miui.inputmethod.MiuiClipboardManager
import com.miui.phrase.ClipboardProvider
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Plays the hooking framework for the module (not a test; the default run skips it):
 *
 *     mvn -B test -Dtest=ModuleExample -Dsurefire.failIfNoSpecifiedTests=false
 *
 * It reads META-INF/xposed/java_init.list, creates the module, loads it into the system server
 * (the blocklist hub) and into the input method, opens the stand-in's clipboard panel so the
 * hooks run, deletes the row another device shared, shows the hub storing the blocklist and
 * opens the panel again. Every framework and module log line is printed as it comes.
 */
@RunWith(RobolectricTestRunner::class)
class ModuleExample {

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val looper = shadowOf(Looper.getMainLooper())
        // the switches, stored as the app's Feature page stores them
        app.getSharedPreferences(ModulePrefs.PREFS_NAME, 0).edit()
            .putBoolean(ModulePrefs.KEY_CLIPBOARD_PIN, true)
            .putBoolean(ModulePrefs.KEY_PANEL_COLOR, true)
            .commit()

        val module = FrameworkRun.loadModule(app)
        println("== module created")
        FrameworkRun.bootSystemServer(module, app)
        println("== system server booted")
        FrameworkRun.loadInputMethod(module)
        println("== loaded into the input method")

        // Three rows with times 1000, 2000 and 3000. Only the last is marked as coming from a
        // device, and it goes into the cross-device list rather than the provider.
        ClipboardProvider.add(ClipboardContentModel.text(1_000L, "hello"))
        ClipboardProvider.add(ClipboardContentModel.text(2_000L, "https://example.com"))
        MiuiClipboardManager.CROSS_DEVICE_ROWS.add(ClipboardContentModel.text(3_000L, "from my pc").fromDevice("pc-1"))
        val bar = FrameworkRun.keyboard()
        // A solid red bar gives the panel-colour switch, stored above, a colour to pick up.
        bar.setBackgroundColor(Color.RED)
        looper.idle()

        val panel = InputMethodClipboardPhrasePopupView(bar.context)
        panel.show(bar)
        // Two seconds of looper time let the panel's delayed work run before its rows are printed.
        looper.idleFor(Duration.ofSeconds(2))
        println("== panel open, rows: ${panel.shownTexts()}")

        // the delete door's button of the first row, the one the other device shared
        (panel.listView.getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        // After the delete, both hub settings are printed to show what the system-server side has
        // stored.
        looper.idleFor(Duration.ofSeconds(1))
        println("== row deleted, rows: ${panel.shownTexts()}")
        println("== syleto_blocklist = " + Settings.Global.getString(app.contentResolver, "syleto_blocklist"))
        println("== syleto_hub_status = " + Settings.Global.getString(app.contentResolver, "syleto_hub_status"))

        panel.dismiss()
        // Dismissing and showing again reruns the panel's open path, so the last line shows
        // whether the deleted row stays gone.
        panel.show(bar)
        looper.idleFor(Duration.ofSeconds(2))
        println("== panel opened again, rows: ${panel.shownTexts()}")
    }
}
