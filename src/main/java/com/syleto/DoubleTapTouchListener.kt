/*
 * Turns each ACTION_DOWN into a click on clickButton. A second down within 320 ms of the last is
 * handled as a double tap, which cycles the group category on the clipboard page instead of
 * clicking. Returning true consumes every event.
 */
package com.syleto

import android.content.Context
import android.view.MotionEvent
import android.view.View

class DoubleTapTouchListener(
    private val context: Context,
    private val clickButton: View
) : View.OnTouchListener {
    var lastDown = 0L

    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        if (event?.action == MotionEvent.ACTION_DOWN) {
            val now = System.currentTimeMillis()
            if (lastDown > 0 && now - lastDown < 320L) {
                // Resetting to 0 makes a third quick tap start a new pair rather than count as
                // another double tap.
                lastDown = 0L
                if (CrossDeviceClipboardHook.isClipboardPageActive()) {
                    CrossDeviceClipboardHook.cycleGroupCategory(context)
                } else {
                    try {
                        clickButton.performClick()
                    } catch (t: Throwable) {
                        // ignore
                    }
                }
            } else {
                lastDown = now
                try {
                    clickButton.performClick()
                } catch (t: Throwable) {
                    // ignore
                }
            }
        }
        return true
    }
}
