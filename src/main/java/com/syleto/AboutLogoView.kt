package com.syleto

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.util.AttributeSet
import android.widget.ImageView
import kotlin.math.min

/**
 * The About‑screen logo as ONE composite tile — a rounded plate with the
 * glyph centered on it. The plate colour (or shader) and the glyph tint can be
 * set from outside.
 */
class AboutLogoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ImageView(context, attrs, defStyleAttr) {

    private val mPlatePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val mGlyphPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    private val mPlate = RectF()
    private val mDst = Rect()

    private var mGlyph: Bitmap? = null
    private var mRadiusRatio = 0.27f   // corner radius as a fraction of min(w, h).
    private var mGlyphScale = 0.75f    // glyph footprint as a fraction of min(w, h).

    /** Plate colour used until a colour or shader is set. */
    private val FALLBACK_PLATE = Color.rgb(95, 32, 124)

    init {
        mPlatePaint.color = FALLBACK_PLATE
        mPlatePaint.style = Paint.Style.FILL
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        // Only a BitmapDrawable yields a glyph. Any other drawable, or null, clears it, and only
        // the plate is drawn.
        mGlyph = (drawable as? android.graphics.drawable.BitmapDrawable)?.bitmap
        invalidate()
    }

    // setImageResource and setImageURI load their drawable without setImageDrawable.
    override fun setImageResource(resId: Int) {
        super.setImageResource(resId)
        mGlyph = (drawable as? BitmapDrawable)?.bitmap
        invalidate()
    }

    override fun setImageURI(uri: Uri?) {
        super.setImageURI(uri)
        mGlyph = (drawable as? BitmapDrawable)?.bitmap
        invalidate()
    }

    /** Paint the plate with the given shader. */
    fun setGlowShader(shader: Shader?) {
        mPlatePaint.shader = shader
        invalidate()
    }

    /** Flat plate colour; clears any shader. */
    fun setPlateColor(color: Int) {
        // A shader overrides the paint colour, so it must be cleared for the flat colour to show.
        mPlatePaint.shader = null
        mPlatePaint.color = color
        invalidate()
    }

    /** Tint the glyph alpha with SRC_IN; 0 removes the tint. */
    fun setGlyphTint(color: Int) {
        mGlyphPaint.colorFilter = if (color == Color.TRANSPARENT) null
            else PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        invalidate()
    }

    /**
     * Never calls super.onDraw, so the view shows only this plate and the glyph, never the
     * drawable as ImageView would draw it.
     */
    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        // Before layout the size is zero, so nothing is drawn.
        if (w <= 0f || h <= 0f) return

        val radius = min(w, h) * mRadiusRatio
        mPlate.set(0f, 0f, w, h)
        canvas.drawRoundRect(mPlate, radius, radius, mPlatePaint)

        val glyph = mGlyph ?: return
        // For a 200×120 view the glyph side is 120 × 0.75 = 90, left is (200 − 90) / 2 = 55 and
        // top is 15. The corner radius is 32.4.
        val side = (min(w, h) * mGlyphScale).toInt()
        val left = ((w - side) / 2).toInt()
        val top = ((h - side) / 2).toInt()
        mDst.set(left, top, left + side, top + side)
        // A null source rect scales the whole bitmap into the square, so a non-square glyph is
        // stretched.
        canvas.drawBitmap(glyph, null, mDst, mGlyphPaint)
    }
}
