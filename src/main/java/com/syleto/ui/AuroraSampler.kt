/*
 * Computes one animated aurora color per pixel from four RGBA colors, and turns such samples into
 * title and icon colors. sampleRgb maps the pixel to a bottom-up unit square and blends four
 * radial gradients whose centers drift with time. It then lowers saturation and lifts brightness
 * by a smoothed value-noise amount. deriveTitleColor and logoColor reuse the HSL and HSV
 * converters to keep a sample's hue while forcing fixed lightness or value. Nothing is stored
 * between calls, so results depend only on the arguments.
 */
package com.syleto.ui

import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Pure-function aurora renderer.
 *
 * 4 aurora point gradients (moving) × Perlin-like noise layer,
 * saturation-reduction + brightness lift.
 */
object AuroraSampler {

    // Theme parameters
    fun noiseScale(): Float = 1.5f
    /**
     * Dark uses a wider point drift than light, but a smaller noise-driven brightness lift and
     * saturation cut.
     */
    fun pointOffset(dark: Boolean): Float = if (dark) 0.4f else 0.2f
    fun lightOffset(dark: Boolean): Float = if (dark) 0.05f else 0.1f
    fun saturateOffset(dark: Boolean): Float = if (dark) 0.1f else 0.2f

    /**
     * Keeps the result in [0, 1) even for negative input, e.g. fract(-0.3) = 0.7.
     */
    private fun fract(x: Float): Float = x - floor(x)

    // Hash of (x, y, x) scaled by 0.13
    private fun hash2(x: Float, y: Float): Float {
        val hx = fract(x * .13f); val hy = fract(y * .13f); val hz = fract(x * .13f)
        val s = (3.333f + hx) * hz + ((hz + 3.333f) * hy + (hy + 3.333f) * hx)
        return fract((hx + s + (hy + s)) * (hz + s))
    }

    /**
     * Value noise hashes the four surrounding integer lattice corners and blends them with the
     * cubic weight 3t² − 2t³, so the result is continuous across cell borders; at integer
     * coordinates it returns the corner hash itself.
     */
    private fun perlin(x: Float, y: Float): Float {
        val ix = floor(x); val iy = floor(y)
        val fx = x - ix; val fy = y - iy
        val a = hash2(ix, iy); val b = hash2(ix + 1f, iy)
        val c = hash2(ix, iy + 1f); val d = hash2(ix + 1f, iy + 1f)
        val sx = fx * fx * (3f - 2f * fx); val sy = fy * fy * (3f - 2f * fy)
        return (d - b) * sx * sy + ((1f - sx) * ((c - a) * sy) + ((b - a) * sx + a))  // [0, 1]
    }

    // smoothstep(edge0, edge1, x)
    private fun smoothstep(edge0: Float, edge1: Float, x: Float): Float {
        // Also works with edge0 > edge1, giving a falling curve, which sampleRgb relies on.
        val t = ((x - edge0) / (edge1 - edge0)).coerceIn(0f, 1f)
        return t * t * (3f - 2f * t)
    }

    // RGB↔HSL conversion
    private fun rgb2hsl(r: Float, g: Float, b: Float): FloatArray {
        val cMin = min(r, min(g, b))
        val cMax = max(r, max(g, b))
        val l = (cMax + cMin) / 2f
        val h: Float; val s: Float
        if (cMax > cMin) {
            val d = cMax - cMin
            // For example (1, 0.5, 0) gives l = 0.5 and d = 1, so s = 1 / (2 − 1) = 1.
            s = if (l < .5f) d / (cMax + cMin) else d / (2f - (cMax + cMin))
            // cMax is exactly one of the channels, so these equality branches pick the dominant
            // channel; the +6 keeps red-dominant hues non-negative.
            h = when (cMax) {
                r -> ((g - b) / d + (if (g < b) 6f else 0f)) / 6f
                g -> ((b - r) / d + 2f) / 6f
                else -> ((r - g) / d + 4f) / 6f
            }
        } else {
            s = 0f
            h = 0f
        }
        return floatArrayOf(h, s, l)
    }

    private fun hsl2rgb(h: Float, s: Float, l: Float): FloatArray {
        if (s <= 0f) return floatArrayOf(l, l, l)
        val q = if (l < .5f) l * (1f + s) else l + s - l * s
        val p = 2f * l - q
        return floatArrayOf(
            hue2rgb(p, q, h + 1f / 3f),
            hue2rgb(p, q, h),
            hue2rgb(p, q, h - 1f / 3f)
        )
    }

    private fun hue2rgb(p: Float, q: Float, t: Float): Float {
        var tt = t
        // Shifted hues from hsl2rgb lie within [−1/3, 4/3], so a single wrap brings them into [0,
        // 1].
        if (tt < 0f) tt += 1f
        if (tt > 1f) tt -= 1f
        if (tt < 1f / 6f) return p + (q - p) * 6f * tt
        if (tt < 1f / 2f) return q
        if (tt < 2f / 3f) return p + (q - p) * (2f / 3f - tt) * 6f
        return p
    }

    /**
     * Sample aurora color at pixel (x, y).
     * colorsF = 4 colors in RGBA float format.
     * time = accumulated animation time.
     * width, height = canvas size.
     * Returns [r, g, b].
     */
    fun sampleRgb(
        x: Float,
        y: Float,
        width: Float,
        height: Float,
        colorsF: FloatArray,
        time: Float,
        dark: Boolean
    ): FloatArray {
        val uvx = x / width
        // Flips y so that uvy grows upward; time is subtracted from both noise coordinates, so the
        // pattern drifts diagonally.
        val uvy = 1f - y / height
        val ns = noiseScale()
        val noiseV = perlin(uvx * ns - time, uvy * ns - time)

        var rAcc = 0f; var gAcc = 0f; var bAcc = 0f; var aAcc = 0f
        for (i in 0..3) {
            val cr = colorsF[i * 4]; val cg = colorsF[i * 4 + 1]
            val cb = colorsF[i * 4 + 2]; val ca = colorsF[i * 4 + 3]
            val points = AURORA_POINTS
            // Three floats per point: center x, center y, and the distance at which that point's
            // gradient fades to zero.
            val px = points[i * 3]; val py = points[i * 3 + 1]; val pr = points[i * 3 + 2]

            // Move the point along a time-dependent offset
            val offA = pointOffset(dark)
            val auroraPX = px + sin(time + py) * offA
            // Uses the already-moved x, so these two steps must stay in this order.
            val auroraPY = py + cos(time + auroraPX) * offA

            val dx = auroraPX - uvx
            val dy = auroraPY - uvy
            val dist = sqrt(dx * dx + dy * dy)
            // The reversed edges make gm 1 at the center and 0 at distance pr or beyond; e.g. pr =
            // 0.5 and dist = 0.25 give t = 0.5 and gm = 0.5.
            val gm = smoothstep(pr, 0f, dist)
            // Each step moves the running premultiplied color toward this point's color by gm, so
            // later points cover earlier ones where they are strong.
            rAcc += (cr * ca - rAcc) * gm
            gAcc += (cg * ca - gAcc) * gm
            bAcc += (cb * ca - bAcc) * gm
            aAcc += (ca - aAcc) * gm
        }
        val mixed = smoothstep(0f, 1f, noiseV)
        // Divides out the accumulated alpha to undo premultiplication; the 1e-4 floor avoids
        // dividing by zero where no point reaches, and there rAcc is 0, so the result is black.
        val invA = 1f / max(aAcc, 1e-4f)
        val mr = rAcc * invA; val mg = gAcc * invA; val mb = bAcc * invA

        // HSV saturate-reduce + brightness-lift
        val hsv = rgb2hsv(mr, mg, mb)
        val satReduce = saturateOffset(dark) * mixed
        // Both amounts scale with the noise: in the light theme with mixed = 1, saturation drops
        // by 20% and 0.1 is added to every channel, and the sum is returned without clamping.
        val brightnessLift = lightOffset(dark) * mixed
        val newH = hsv[0]
        val newS = hsv[1] * (1f - satReduce)
        val newV = hsv[2]
        val rgbOut = hsv2rgb(newH, newS, newV)
        return floatArrayOf(
            rgbOut[0] + brightnessLift,
            rgbOut[1] + brightnessLift,
            rgbOut[2] + brightnessLift
        )
    }

    // Format helpers
    private fun channelToInt(v: Float): Int = (v * 255f).toInt().coerceIn(0, 255)

    fun colorsDiffer(colorA: Int, colorB: Int): Boolean {
        // Compares only the red, green and blue bytes and ignores alpha; e.g. 0xFF102030 against
        // 0xFF102034 differ by 4 in blue and count as different, while a gap of 3 does not.
        val dr = abs(((colorA shr 16) and 0xFF) - ((colorB shr 16) and 0xFF))
        val dg = abs(((colorA shr 8) and 0xFF) - ((colorB shr 8) and 0xFF))
        val db = abs((colorA and 0xFF) - (colorB and 0xFF))
        return dr > 3 || dg > 3 || db > 3
    }

    /**
     * Derive a title color from a surface gradient sample.
     * Preserves hue, raises saturation to at least 0.55 and sets lightness to 0.93 or 0.45.
     */
    fun deriveTitleColor(r: Float, g: Float, b: Float, dark: Boolean): Int {
        val hsl = rgb2hsl(r, g, b)
        val minSat = 0.55f
        val sat = max(hsl[1], minSat)
        // E.g. light theme (dark = false) gets 0.45. Grey has hue 0, so with saturation raised to 0.55 it
        // comes out red.
        val targetL = if (dark) 0.93f else 0.45f
        val out = hsl2rgb(hsl[0], sat, targetL)
        // Packs an opaque ARGB int; channelToInt clamps each channel to 0–255.
        return (0xFF shl 24) or (channelToInt(out[0]) shl 16) or
                (channelToInt(out[1]) shl 8) or channelToInt(out[2])
    }

    // ---- HSV helpers ----

    fun hsv2rgb(h: Float, s: Float, v: Float): FloatArray {
        if (s <= 0f) return floatArrayOf(v, v, v)
        // Wraps the hue into [0, 1) and picks one of six sectors; e.g. h = 0.5 gives i = 3 and f =
        // 0, so the result is (p, v, v), a cyan at value v.
        val frac = h - floor(h)
        val i = floor(frac * 6f)
        val f = frac * 6f - i
        val p = v * (1f - s)
        val q = v * (1f - f * s)
        val t = v * (1f - (1f - f) * s)
        return when (i.toInt() % 6) {
            0 -> floatArrayOf(v, t, p)
            1 -> floatArrayOf(q, v, p)
            2 -> floatArrayOf(p, v, t)
            3 -> floatArrayOf(p, q, v)
            4 -> floatArrayOf(t, p, v)
            else -> floatArrayOf(v, p, q)
        }
    }

    fun rgb2hsv(r: Float, g: Float, b: Float): FloatArray {
        val cMax = max(r, max(g, b))
        val cMin = min(r, min(g, b))
        val diff = cMax - cMin
        // Near-black input gets saturation 0 instead of a division by zero, and equal channels
        // return hue 0.
        val s = if (cMax > 1e-10f) diff / cMax else 0f
        if (diff <= 1e-10f) return floatArrayOf(0f, s, cMax)
        val h = when (cMax) {
            r -> ((g - b) / diff).let { if (it < 0f) it + 6f else it }
            g -> (b - r) / diff + 2f
            else -> (r - g) / diff + 4f
        }
        // Sector offsets 0, 2 and 4, divided by 6, put the hue in [0, 1); e.g. (1, 0.5, 0) yields
        // h = 0.5 / 6 ≈ 0.083.
        return floatArrayOf(h / 6f, s, cMax)
    }

    /**
     * Sample the aurora and produce a lively HSV icon color.
     * light: min S 0.82, V 0.46  dark: min S 0.47, V 0.94
     */
    fun logoColor(
        x: Float, y: Float,
        width: Float, height: Float,
        colorsF: FloatArray,
        time: Float,
        dark: Boolean
    ): FloatArray {
        val sampled = sampleRgb(x, y, width, height, colorsF, time, dark)
        val hsv = rgb2hsv(sampled[0], sampled[1], sampled[2])
        val s = if (dark) 0.47f else 0.82f
        val v = if (dark) 0.94f else 0.46f
        // Only the sampled hue and saturation survive, and value is fixed, so the sample's
        // brightness has no effect on the result.
        return hsv2rgb(hsv[0], max(hsv[1], s), v)
    }
}
