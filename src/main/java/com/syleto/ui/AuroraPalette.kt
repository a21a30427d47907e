package com.syleto.ui

/**
 * Aurora gradient color palette data.
 * Per theme, 3 palettes of 4 RGBA colors each, plus 4 segments defining a color cycle.
 */
object AuroraPalette {

    // 3 light palettes, each a FloatArray of 4 RGBA colors.
    val LIGHT: Array<FloatArray> = arrayOf(
        floatArrayOf(1f, .9f, .94f, 1f, 1f, .84f, .89f, 1f, .97f, .73f, .82f, 1f, .64f, .65f, .98f, 1f),
        floatArrayOf(.58f, .74f, 1f, 1f, 1f, .9f, .93f, 1f, .74f, .76f, 1f, 1f, .97f, .77f, .84f, 1f),
        floatArrayOf(.98f, .86f, .9f, 1f, .6f, .73f, .98f, 1f, .92f, .93f, 1f, 1f, .56f, .69f, 1f, 1f),
    )

    // 3 dark palettes, same layout as LIGHT.
    val DARK: Array<FloatArray> = arrayOf(
        floatArrayOf(.15f, .045f, .66f, .4f, .225f, .105f, .413f, .5f, 0f, .48f, .72f, .5f, .083f, .12f, .623f, .4f),
        floatArrayOf(.053f, .113f, .593f, .5f, .465f, .158f, .503f, .5f, .045f, .188f, .63f, .5f, 0f, .15f, .585f, .5f),
        floatArrayOf(.435f, .225f, .555f, .4f, .203f, .135f, .45f, .5f, .495f, .195f, .465f, .5f, .09f, .12f, .525f, .6f),
    )

    // 4 color cycle segments: [from, to]
    val SEG: Array<IntArray> = arrayOf(
        intArrayOf(0, 1),
        intArrayOf(1, 2),
        intArrayOf(2, 1),
        intArrayOf(1, 0),
    )

    /**
     * Copy of the starting palette of the first segment.
     */
    fun initialColors(dark: Boolean): FloatArray {
        val p = if (dark) DARK else LIGHT
        // SEG[0] runs from palette 0 to 1, so the start colors are palette 0. The segments run
        // 0→1→2→1→0, ending where they began.
        val seg = SEG[0]
        val src = p[seg[0]]
        // Each palette is 16 floats (4 colors × RGBA). The copy lets callers change the result
        // without altering the shared palette.
        return src.copyOf()
    }

    /** Period of one color cycle */
    fun period(dark: Boolean): Float = if (dark) 8f else 5f
}
