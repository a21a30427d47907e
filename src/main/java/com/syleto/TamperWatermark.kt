/*
 * A view that paints the tamper_watermark string in translucent red over its whole area, tilted by
 * 30 degrees. It ignores clicks, focus and accessibility, so it can lie over other content without
 * taking part in it.
 */
package com.syleto

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.view.View

/**
 * Watermark that IntegrityCheck lays over an unofficial build: the tamper_watermark text, tilted
 * and repeated across the whole view. It takes no touches, so the page below stays usable.
 */
class TamperWatermark(context: Context) : View(context) {

    private val text = context.getString(R.string.tamper_watermark)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        // Alpha 56 of 255 makes the text about 22 percent opaque.
        color = Color.argb(56, 229, 72, 77)
        textSize = 18f * resources.displayMetrics.scaledDensity
    }

    init {
        isClickable = false
        isFocusable = false
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    override fun onDraw(canvas: Canvas) {
        // Columns are one text width plus three text sizes apart, and rows are six text sizes
        // apart.
        val stepX = paint.measureText(text) + paint.textSize * 3
        val stepY = paint.textSize * 6
        // save and restore keep the rotation from carrying into later drawing on this canvas.
        canvas.save()
        canvas.rotate(-30f, width / 2f, height / 2f)
        // The rotated grid must still cover the corners, so it runs past each edge by a full side.
        var y = -height.toFloat()
        // Example: for a view 1080 wide, x runs from -1080 up to 2160, which still covers the
        // corners after the turn.
        while (y < height * 2f) {
            var x = -width.toFloat()
            while (x < width * 2f) {
                canvas.drawText(text, x, y, paint)
                x += stepX
            }
            y += stepY
        }
        canvas.restore()
    }
}
