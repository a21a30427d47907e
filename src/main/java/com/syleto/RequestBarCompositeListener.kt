package com.syleto

import android.graphics.Bitmap
import android.graphics.Rect
import android.view.PixelCopy
import android.view.View

/**
 * RequestBarCompositeListener: result callback for PanelColorHook's
 * asynchronous PixelCopy bar probe. Applies the dominant color of the
 * captured bitmap, or falls back to scanning the bar's view layers when
 * the copy yields no color. Owns and recycles the temporary `bmp`.
 */
internal class RequestBarCompositeListener(
    private val bmp: Bitmap,
    private val body: View,
    private val decor: View?,
    private val rect: Rect,
) : PixelCopy.OnPixelCopyFinishedListener {
    override fun onPixelCopyFinished(copyResult: Int) {
        // Cleared first so a new probe can be requested even if applying this result throws.
        PanelColorHook.probePending = false
        try {
            // -1 means no color could be sampled.
            val sampled = if (copyResult == 0) PanelColorHook.dominantColor(bmp) else -1
            if (sampled != -1) {
                PanelColorHook.applyCompositeIfChanged(sampled, "pixels")
            } else {
                if (!PanelColorHook.probeDumped) PanelColorHook.log("bar probe: pixel copy result=" + copyResult)
                // No usable pixels: fall back to scanning the bar's view layers.
                PanelColorHook.applyCompositeIfChanged(PanelColorHook.scanBarComposite(body, decor!!, rect), "layers")
            }
        } catch (t: Throwable) {
            PanelColorHook.log("bar probe: apply error - $t")
        } finally {
            // Recycled in finally, so the bitmap is freed on every path, including errors.
            bmp.recycle()
        }
    }
}
