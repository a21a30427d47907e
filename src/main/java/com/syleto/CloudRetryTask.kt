/*
 * Polls a panel by re-running CrossDeviceClipboardHook.invokeMerge on the main handler every
 * CLOUD_RETRY_MS. It stops once cloud data has been seen, once the panel is no longer alive, or
 * after CLOUD_RETRY_MAX attempts. tries is checked before it is incremented, so a reposted task
 * never exceeds the cap.
 */
package com.syleto

import com.syleto.CrossDeviceClipboardHook.CLOUD_RETRY_MAX
import com.syleto.CrossDeviceClipboardHook.CLOUD_RETRY_MS

class CloudRetryTask(private val panel: Any) : Runnable {
    var tries = 0
    override fun run() {
        if (CrossDeviceClipboardHook.cloudSeen) return
        if (tries >= CLOUD_RETRY_MAX) return
        tries++
        if (!CrossDeviceClipboardHook.isPanelAlive(panel)) return
        try {
            CrossDeviceClipboardHook.invokeMerge(panel)
            if (CrossDeviceClipboardHook.cloudSeen) {
                CrossDeviceClipboardHook.log("cloud retry got data after $tries tries")
                return
            }
        } catch (t: Throwable) {
            // ignore
        }
        if (tries < CLOUD_RETRY_MAX) {
            CrossDeviceClipboardHook.mainHandler.postDelayed(this, CLOUD_RETRY_MS)
        } else {
            CrossDeviceClipboardHook.log("cloud retry exhausted, cloud data still empty")
        }
    }
}
