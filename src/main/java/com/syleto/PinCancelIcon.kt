/*
 * Lazily draws one 174-pixel bitmap holding a white square inset 51 pixels on each side, so 72
 * pixels across, and get hands out that same bitmap every time. Any failure while drawing yields
 * null, which lazy keeps without retrying.
 */
package com.syleto

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint

/**
 * Glyph of the pin button on the pinned row: a plain placeholder, one solid white square. Drawn
 * once; null falls back to PinIcon.
 */
object PinCancelIcon {

    private val icon: Bitmap? by lazy {
        runCatching {
            val bmp = Bitmap.createBitmap(ICON_PX, ICON_PX, Bitmap.Config.ARGB_8888)
            Canvas(bmp).drawRect(
                ICON_PAD_PX, ICON_PAD_PX, ICON_PX - ICON_PAD_PX, ICON_PX - ICON_PAD_PX,
                Paint().apply { color = 0xFFFFFFFF.toInt() }
            )
            bmp
        }.getOrNull()
    }

    fun get(): Bitmap? = icon

    // the button is 58 dp with 17 dp around the glyph, drawn here at density 3
    private const val ICON_PX = 174
    private const val ICON_PAD_PX = 51f
}
