/*
 * Retries ClipboardPinHook.ensureGestureHooks every 500 ms until the hooks are in place, giving up
 * after 20 attempts.
 */
package com.syleto

import android.os.Handler

class GestureRetryTask(private val handler: Handler) : Runnable {
    var tries = 0

    override fun run() {
        if (!ClipboardPinHook.gestureHooked && !ClipboardPinHook.ensureGestureHooks()) {
            if (++tries < 20) {
                handler.postDelayed(this, 500)
            } else {
                ClipboardPinHook.log("gesture hooks gave up after retries")
            }
        }
    }
}
