/*
 * Tests the clipboard pin feature by loading the module into the input method, filling the saved
 * and cross-device row stores, and opening the clipboard panel. pressPin swipes a row to reveal
 * its pin button and presses it. The tests then compare the stored order, saved, with the shown
 * order, shownTexts. newProcess wipes the pin hook's static memory before and after each test, and
 * once in the middle of a test, so reloading from storage gets tested as it would be after a
 * process restart.
 */
package com.syleto

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.ViewGroup
import com.miui.inputmethod.ClipboardContentModel
import com.miui.inputmethod.InputMethodClipboardPhrasePopupView
import com.miui.inputmethod.MiuiClipboardManager
import com.miui.phrase.ClipboardProvider
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.xposed.Framework

@RunWith(RobolectricTestRunner::class)
class ClipboardPinHookTest {
    private val app = RuntimeEnvironment.getApplication()
    private val looper = shadowOf(Looper.getMainLooper())
    private lateinit var tag: String
    private var base = 0L
    private lateinit var panel: InputMethodClipboardPhrasePopupView

    // the pin the module keeps in memory goes with its process; the sandbox keeps it between tests
    @Before
    @After
    fun newProcess() {
        // set(null, ...) writes static fields of ClipboardPinHook. A name that no longer matches a
        // declared field makes getDeclaredField throw.
        for ((name, value) in listOf("pinnedRowTime" to 0L, "pinnedJson" to null, "pinLoaded" to false)) {
            ClipboardPinHook::class.java.getDeclaredField(name).apply { isAccessible = true }.set(null, value)
        }
    }

    /**
     * The input method with the pin switch on; its panel open on a row another device shares over five
     * saved rows, newest first: "<tag> 5" (time base + 5000) to "<tag> 1" (time base + 1000). Each test
     * has its own times, as the module keeps the times it blocked after a clear for the process.
     */
    private fun openPanel(tag: String, base: Long) {
        this.tag = tag
        this.base = base
        // commit writes synchronously, so the switch is stored before the module loads and reads
        // it.
        app.getSharedPreferences(ModulePrefs.PREFS_NAME, 0).edit().putBoolean(ModulePrefs.KEY_CLIPBOARD_PIN, true).commit()
        FrameworkRun.loadInputMethod(FrameworkRun.loadModule(app))
        ClipboardProvider.ROWS.clear()
        MiuiClipboardManager.CROSS_DEVICE_ROWS.clear()
        // Row t gets time base + t × 1000, for example base 100000 gives 101000 to 105000, so
        // saved() can map a time back to t.
        for (t in 1..5) ClipboardProvider.add(ClipboardContentModel.text(base + t * 1_000L, "$tag $t"))
        // The cross-device row, at base + 9000, is newer than all saved rows, so it shows first
        // before any pin.
        MiuiClipboardManager.CROSS_DEVICE_ROWS.add(ClipboardContentModel.text(base + 9_000L, "$tag pc").fromDevice("pc-1"))
        showPanel()
    }

    private fun showPanel() {
        val bar = FrameworkRun.keyboard()
        panel = InputMethodClipboardPhrasePopupView(bar.context)
        panel.show(bar)
        // A one-second idle runs the work the panel posts after show before any check reads it.
        looper.idleFor(Duration.ofSeconds(1))
    }

    private fun touch(row: ViewGroup, action: Int, x: Float, y: Float) {
        val now = SystemClock.uptimeMillis()
        // Down time and event time are the same, and the 0 is the meta state.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0))
        looper.idleFor(Duration.ofMillis(400))
    }

    /** Swipes the row right to open its pin door, then presses the door's button. */
    private fun pressPin(index: Int) {
        logMark = Framework.LOG.size
        val row = panel.listView.getChildAt(index) as ViewGroup
        val y = row.height / 2f
        touch(row, MotionEvent.ACTION_DOWN, 10f, y)
        touch(row, MotionEvent.ACTION_MOVE, 150f, y)
        touch(row, MotionEvent.ACTION_UP, 150f, y)
        val btn = row.getChildAt(row.childCount - 1)
        // translationX is added because the swipe slides the button. Its centre is hit where it is
        // drawn, not where its layout puts it.
        val x = btn.left + btn.translationX + btn.width / 2f
        touch(row, MotionEvent.ACTION_DOWN, x, btn.top + btn.height / 2f)
        touch(row, MotionEvent.ACTION_UP, x, btn.top + btn.height / 2f)
    }

    /**
     * Each stored time is turned back into its row number, for example base + 4000 gives "<tag>
     * 4".
     */
    private fun saved() = MiuiClipboardManager.getClipboardData(app).map { "$tag ${(it.time - base) / 1_000L}" }

    private fun rows(vararg names: String) = names.map { "$tag $it" }

    // where the module's log stood at the last pin press; a failed check of the panel shows what it logged since
    private var logMark = 0

    /**
     * The assertion message is the module's log since the last pin press.
     */
    private fun assertShown(vararg names: String) =
        assertEquals(Framework.LOG.drop(logMark).joinToString(" | "), rows(*names), panel.shownTexts())

    @Test
    fun `the pinned row comes first, a second pin replaces it and unpinning restores the order`() {
        openPanel("order", 100_000L)
        assertEquals(rows("pc", "5", "4", "3", "2", "1"), panel.shownTexts())
        // In the shown order pc, 5, 4, 3, 2, 1, index 2 is row 4. It moves to the front of the
        // store and shows above the shared row.
        pressPin(2)
        assertEquals(rows("4", "5", "3", "2", "1"), saved())
        assertShown("4", "pc", "5", "3", "2", "1")

        // Now index 4 of 4, pc, 5, 3, 2, 1 is row 2. Pinning it puts row 4 back in its time order.
        pressPin(4)
        assertEquals(rows("2", "5", "4", "3", "1"), saved())
        assertShown("2", "pc", "5", "4", "3", "1")

        // Index 0 is the pinned row itself, so pressing it unpins and both lists return to time
        // order.
        pressPin(0)
        assertEquals(rows("5", "4", "3", "2", "1"), saved())
        assertShown("pc", "5", "4", "3", "2", "1")
    }

    @Test
    fun `the pinned row outlives clear-all and a restart`() {
        openPanel("clear", 200_000L)
        pressPin(2)
        panel.clearButton.performClick()
        // Clear-all with its confirmation removes every row but the pinned one, and the shared row
        // too.
        panel.confirmButton.performClick()
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(rows("4"), panel.shownTexts())
        assertEquals(rows("4"), saved())

        newProcess()
        // With the module's memory wiped, the pin must be read back from storage. The newer row 6
        // still has to show below pinned row 4.
        ClipboardProvider.add(ClipboardContentModel.text(base + 6_000L, "$tag 6"))
        panel.dismiss()
        showPanel()
        assertEquals(rows("4", "6"), panel.shownTexts())
    }
}
