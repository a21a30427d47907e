package com.syleto

import android.os.Handler

/**
 * ScheduleBottomHookRetryAttempt: retry loop for installing the bottom-color
 * hook. Re-posts itself every second while the hook is not yet installed,
 * for up to 30 tries, then gives up.
 */
internal class ScheduleBottomHookRetryAttempt(
    private val handler: Handler,
) : Runnable {
    var tries = 0
    override fun run() {
        PanelColorHook.ensureBottomColorHook()
        // Counts runs, so at most 30 runs about 1 s apart, then it stops without logging.
        if (!PanelColorHook.bottomHooked && ++tries < 30) handler.postDelayed(this, 1000L)
        else if (PanelColorHook.bottomHooked) PanelColorHook.log("bottom color hook ready after $tries retry(ies)")
    }
}
