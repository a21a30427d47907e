/*
 * Lazily draws one 174-pixel bitmap holding an anti-aliased white triangle with its apex at (87,
 * 51) and base corners at (123, 123) and (51, 123), and get returns that same bitmap every time. A
 * failure anywhere in the drawing yields null, which lazy keeps, so later calls return null too.
 */
package com.syleto

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path

/**
 * Glyph of the pin button: a plain placeholder, one solid white triangle pointing up. Drawn once;
 * null keeps the text button.
 */
object PinIcon {

    private val icon: Bitmap? by lazy {
        runCatching {
            val bmp = Bitmap.createBitmap(ICON_PX, ICON_PX, Bitmap.Config.ARGB_8888)
            val path = Path().apply {
                moveTo(ICON_PX / 2f, ICON_PAD_PX)
                lineTo(ICON_PX - ICON_PAD_PX, ICON_PX - ICON_PAD_PX)
                lineTo(ICON_PAD_PX, ICON_PX - ICON_PAD_PX)
                close()
            }
            Canvas(bmp).drawPath(path, Paint(Paint.ANTI_ALIAS_FLAG).apply { color = 0xFFFFFFFF.toInt() })
            bmp
        }.getOrNull()
    }

    fun get(): Bitmap? = icon

    // the button is 58 dp with 17 dp around the glyph, drawn here at density 3
    private const val ICON_PX = 174
    private const val ICON_PAD_PX = 51f
}
