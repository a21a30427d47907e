/*
 * Loads the module into both the system server and the input method, fills the saved and
 * cross-device stores, and opens new clipboard panels.
 */
package com.syleto

import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.miui.inputmethod.ClipboardContentModel
import com.miui.inputmethod.InputMethodBottomBarView
import com.miui.inputmethod.InputMethodClipboardPhrasePopupView
import com.miui.inputmethod.MiuiClipboardManager
import com.miui.phrase.ClipboardProvider
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The clipboard panel job, run as the framework runs the module: the stand-in input method's panel
 * with saved and shared (cloud) rows. The module keeps its memory for the whole process, so every
 * test uses rows of its own times and texts.
 */
@RunWith(RobolectricTestRunner::class)
class CrossDeviceClipboardHookTest {
    private val app = RuntimeEnvironment.getApplication()
    private val looper = shadowOf(Looper.getMainLooper())
    private lateinit var bar: InputMethodBottomBarView

    @Before
    fun emptyStores() {
        ClipboardProvider.ROWS.clear()
        MiuiClipboardManager.CROSS_DEVICE_ROWS.clear()
    }

    private fun switch(key: String, on: Boolean = true) {
        app.getSharedPreferences(ModulePrefs.PREFS_NAME, 0).edit().putBoolean(key, on).commit()
    }

    /**
     * The module is loaded once, and the system server boots before the input method loads, in
     * that order. The switches are written first so the module reads them.
     */
    private fun start(vararg switches: String) {
        switches.forEach { switch(it) }
        val module = FrameworkRun.loadModule(app)
        FrameworkRun.bootSystemServer(module, app)
        FrameworkRun.loadInputMethod(module)
        bar = FrameworkRun.keyboard()
        looper.idleFor(Duration.ofSeconds(1))
    }

    /**
     * Each call builds a new panel. The two-second idle lets its loading and merge work finish
     * before shownTexts is read.
     */
    private fun open(): InputMethodClipboardPhrasePopupView =
        InputMethodClipboardPhrasePopupView(bar.context).also {
            it.show(bar)
            looper.idleFor(Duration.ofSeconds(2))
        }

    /**
     * Rows added here carry a device id, which marks them as shared from another device.
     */
    private fun cloud(time: Long, text: String) =
        MiuiClipboardManager.CROSS_DEVICE_ROWS.add(ClipboardContentModel.text(time, text).fromDevice("pc-1"))

    private fun saved(time: Long, text: String) = ClipboardProvider.add(ClipboardContentModel.text(time, text))

    // the view the module lays over the clipboard tab: the last one added to the panel's content
    private fun tabOverlay(panel: InputMethodClipboardPhrasePopupView): View =
        (panel.contentView as ViewGroup).let { it.getChildAt(it.childCount - 1) }

    /**
     * Down and up carry the same timestamp at (5, 5), and looper.idle runs what the tap posts.
     */
    private fun tap(view: View) {
        val now = SystemClock.uptimeMillis()
        for (action in intArrayOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 5f, 5f, 0))
        }
        looper.idle()
    }

    private fun doubleTap(view: View) {
        tap(view)
        tap(view)
    }

    @Test
    fun `shared rows are merged above the saved ones, the first 20 unless the count is unlimited`() {
        start()
        // Times 125000 down to 124976 make shared 0 the newest, so the first 20 are shared 0 to
        // 19.
        for (i in 0 until 25) cloud(125_000L - i, "shared $i")
        saved(1_000L, "saved here")

        val shared = (0 until 25).map { "shared $it" }
        assertEquals(shared.take(20) + "saved here", open().shownTexts())

        // The switch is written after start, yet the next open honours it, so the module reads it
        // when the panel loads.
        switch(ModulePrefs.KEY_UNLIMIT_COUNT)
        assertEquals(shared + "saved here", open().shownTexts())
    }

    @Test
    fun `shared rows that come after the panel opened are merged by the retry`() {
        start()
        saved(2_000L, "saved before")
        val panel = open()
        cloud(130_000L, "late from pc")
        // The cross-device row shows up only after the panel opened, so only a later retry within
        // these three seconds can merge it.
        looper.idleFor(Duration.ofSeconds(3))
        assertEquals(listOf("late from pc", "saved before"), panel.shownTexts())
    }

    @Test
    fun `a deleted row stays gone when the panel loads again, through the hub's blocklist`() {
        start()
        cloud(140_000L, "deleted on pc")
        saved(3_000L, "kept here")
        val panel = open()

        // the delete door's button of the first row
        (panel.listView.getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        looper.idleFor(Duration.ofSeconds(1))
        // The deleted text must be stored in the global blocklist setting, so it survives the
        // panel's reload.
        val stored = Settings.Global.getString(app.contentResolver, "syleto_blocklist")
        assertTrue(stored, stored.contains("deleted on pc"))
        // The copied text goes to the system server's hub alone.
        assertEquals("android", shadowOf(app).broadcastIntents.last { it.action == "com.syleto.BLOCKLIST_UPDATE" }.`package`)

        panel.dismiss()
        assertEquals(listOf("kept here"), open().shownTexts())
    }

    @Test
    fun `an image copied again after its deletion stays saved when another row is deleted`() {
        start()
        // Image rows show an empty text, which is why they appear as "" in shownTexts.
        val image = { time: Long -> ClipboardProvider.add(ClipboardContentModel.image(time, "image/png", 8_192L, "", "file:///shot.png")) }
        image(8_001L)
        saved(8_000L, "another row")
        var panel = open()
        (panel.listView.getChildAt(0) as ViewGroup).getChildAt(0).performClick()
        looper.idleFor(Duration.ofSeconds(1))
        panel.dismiss()

        // The same image copied again with a newer time must show again despite the earlier
        // delete.
        image(8_005L)
        panel = open()
        assertEquals(listOf("", "another row"), panel.shownTexts())
        (panel.listView.getChildAt(1) as ViewGroup).getChildAt(0).performClick()
        looper.idleFor(Duration.ofSeconds(1))
        panel.dismiss()
        assertEquals(listOf(""), open().shownTexts())
    }

    @Test
    fun `double taps on the clipboard tab step through the categories that have rows and back to All`() {
        start(ModulePrefs.KEY_CLIPBOARD_GROUP)
        saved(4_003L, "https://one.example")
        saved(4_002L, "a note")
        saved(4_001L, "https://two.example")
        val panel = open()
        val label = (panel.clipboardTab.getChildAt(0) as TextView)
        val overlay = tabOverlay(panel)

        // Each double tap on the overlay moves to the next category that has rows and sets the
        // tab's label to its name. Links come first here, then plain text, then All again with
        // three rows.
        doubleTap(overlay)
        assertEquals(listOf("https://one.example", "https://two.example"), panel.shownTexts())
        assertEquals("\u94fe\u63a5", label.text.toString())
        doubleTap(overlay)
        assertEquals(listOf("a note"), panel.shownTexts())
        doubleTap(overlay)
        assertEquals(listOf("https://one.example", "a note", "https://two.example"), panel.shownTexts())

        // a single tap reaches the tab itself and keeps the category
        panel.phraseTab.performClick()
        looper.idleFor(Duration.ofSeconds(1))
        // The overlay lets a single tap through to the clipboard tab, which comes back selected
        // with the All category it was on.
        tap(overlay)
        assertTrue(panel.clipboardTab.isSelected)
        assertEquals(3, panel.shownTexts().size)
    }

    @Test
    fun `the remembered category comes back when the panel opens again`() {
        start(ModulePrefs.KEY_CLIPBOARD_GROUP, ModulePrefs.KEY_GROUP_REMEMBER)
        saved(5_002L, "https://kept.example")
        saved(5_001L, "plain words")
        val panel = open()
        // One double tap picks the link category, and the remember switch brings it back on the
        // next open.
        doubleTap(tabOverlay(panel))
        panel.dismiss()

        assertEquals(listOf("https://kept.example"), open().shownTexts())
    }

    @Test
    fun `clear in a category asks to clear the panel and leaves the other rows`() {
        start(ModulePrefs.KEY_CLIPBOARD_GROUP)
        cloud(160_000L, "https://shared.example")
        saved(6_003L, "https://gone.example")
        saved(6_002L, "stays here")
        val panel = open()
        doubleTap(tabOverlay(panel))

        panel.clearButton.performClick()
        // In a category the confirmation asks about the current panel, not the whole clipboard.
        assertEquals("Clear current panel content?", panel.confirmText.text.toString())
        panel.confirmButton.performClick()
        looper.idleFor(Duration.ofSeconds(1))
        assertEquals(emptyList<String>(), panel.shownTexts())
        panel.dismiss()

        // With grouping off, All is shown. Both link rows, the shared one included, are gone, and
        // only the plain row is left.
        switch(ModulePrefs.KEY_CLIPBOARD_GROUP, false)
        assertEquals(listOf("stays here"), open().shownTexts())
    }
}
