/*
 * Loads the module through FrameworkRun and checks two effects. After a system-server boot and an
 * input-method load, the popup's showAtLocation is hooked and broadcast blocklists land in a
 * global setting. Separately, a switch committed to the app's preferences is read by ModulePrefs
 * right away.
 */
package com.syleto

import android.content.Intent
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.widget.PopupWindow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.xposed.Framework

@RunWith(RobolectricTestRunner::class)
class ModuleEntryTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun `the listed entry hooks the input method and its hub keeps the last blocklist sent`() {
        val module = FrameworkRun.loadModule(app)
        FrameworkRun.bootSystemServer(module, app)
        FrameworkRun.loadInputMethod(module)
        // The method is looked up with its exact parameter types, so isHooked checks that
        // particular overload.
        val show = PopupWindow::class.java.getMethod("showAtLocation", View::class.java, Int::class.java, Int::class.java, Int::class.java)
        assertTrue(Framework.isHooked(show))

        for (json in listOf("""{"a":1,"b":2}""", """{"c":3}""")) {
            // Idling the main looper delivers each broadcast. Each one replaces the stored value,
            // so after the second the setting holds only the second JSON.
            app.sendBroadcast(Intent("com.syleto.BLOCKLIST_UPDATE").putExtra("json", json))
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(json, Settings.Global.getString(app.contentResolver, "syleto_blocklist"))
        }
    }

    @Test
    fun `a switch the app stores reaches the module at once`() {
        FrameworkRun.loadInputMethod(FrameworkRun.loadModule(app))
        // Before the commit, the switch reads false because nothing has been written yet.
        assertFalse(ModulePrefs.isClipboardGroupEnabled())
        // commit writes synchronously, so the very next read already sees true.
        app.getSharedPreferences(ModulePrefs.PREFS_NAME, 0).edit().putBoolean(ModulePrefs.KEY_CLIPBOARD_GROUP, true).commit()
        assertTrue(ModulePrefs.isClipboardGroupEnabled())
    }
}
