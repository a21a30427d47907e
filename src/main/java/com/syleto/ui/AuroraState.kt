/*
 * Drives the aurora animation frame by frame. advance adds elapsed time, steps through four color
 * segments and blends the two palette entries of the current segment into the 16 floats of
 * colorsF. After each step it pushes the result outward: as uniforms on the title RuntimeShader,
 * or, when the shader or title view is missing, as a throttled plain title color. It also sends a
 * throttled logo color sampled at the logo's center. The caller sets the views, shader, callbacks,
 * aurora size and window position as plain fields; animTime and frameVersion are snapshot state so
 * Compose drawing can observe each frame.
 */
package com.syleto.ui

import android.graphics.RuntimeShader
import android.widget.TextView
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import com.syleto.AboutLogoView

class AuroraState(val night: Boolean) {
    /**
     * Assigned from outside. When both shader and titleView are set, syncTitle writes uniforms
     * instead of calling onTitleFallbackColor.
     */
    var titleShader: RuntimeShader? = null
    var titleView: TextView? = null
    var logoView: AboutLogoView? = null
    var onTitleFallbackColor: ((Int) -> Unit)? = null
    var onLogoColor: ((Int) -> Unit)? = null
    var animTime by mutableFloatStateOf(0f)
        private set
    /**
     * colorT is the progress within the current segment, kept in [0, 1); colorSeg is the segment
     * index, kept in 0..3.
     */
    private var colorT = 0f
    private var colorSeg = 0
    val colorsF = FloatArray(16)
    private val period = AuroraPalette.period(night)
    /** 每帧递增一次的帧版本号 */
    var frameVersion by mutableIntStateOf(0)
        private set
    private var lastTitleColor = 0
    private var lastLogoColor = 0
    /**
     * Measured outside and read every frame to convert view window coordinates into aurora
     * coordinates; left at zero, no offset is subtracted.
     */
    var auroraSize = Size.Zero
    var auroraPosInWindow = Offset.Zero
    /**
     * Reused for every getLocationInWindow call, so frames allocate no array.
     */
    private val loc = IntArray(2)

    init {
        // initialColors must supply at least 16 values, or arraycopy throws.
        System.arraycopy(AuroraPalette.initialColors(night), 0, colorsF, 0, 16)
    }

    fun advance(dt: Float) {
        animTime += dt
        colorT += dt / period
        // The loop handles steps longer than a period. Example: colorT 0.9 plus 2.3 gives 3.2,
        // which wraps three times to 0.2 and moves the segment three places, mod 4.
        while (colorT >= 1f) { colorT -= 1f; colorSeg = (colorSeg + 1) % 4 }
        val pal = if (night) AuroraPalette.DARK else AuroraPalette.LIGHT
        val pair = AuroraPalette.SEG[colorSeg]
        val a = pal[pair[0]]; val b = pal[pair[1]]
        // smoothstep 插值当前色段的两组颜色
        val s = colorT * colorT * (3f - 2f * colorT)
        for (i in 0 until 16) colorsF[i] = a[i] + (b[i] - a[i]) * s
        frameVersion++
        syncTitle()
        syncLogo()
    }

    /** 命令式写入标题着色器 uniform；无着色器或标题视图时回退为纯色回调 */
    private fun syncTitle() {
        // Local copies allow smart casts on these mutable fields.
        val shader = titleShader
        val title = titleView
        if (shader != null && title != null) {
            title.getLocationInWindow(loc)
            shader.setFloatUniform("uAnimTime", animTime)
            shader.setFloatUniform(
                "uResolution",
                auroraSize.width,
                auroraSize.height
            )
            // uTranslate 把标题的窗口坐标换算到大气坐标系
            /** 沿整个大气区域 (0,0 → uResolution) 采样 */
            shader.setFloatUniform("uBound", 0f, 0f, 1f, 1f)
            shader.setFloatUniform("uColors", colorsF)
            shader.setFloatUniform("uTitleLum", if (night) 0.93f else 0.45f)
            shader.setFloatUniform(
                "uTranslate",
                loc[0].toFloat() - auroraPosInWindow.x,
                loc[1].toFloat() - auroraPosInWindow.y
            )
            // 命令式直写不经 Compose，需显式 invalidate 才能重绘标题
            title.invalidate()
        } else {
            // 无标题着色器时，由首段色值近似出标题纯色
            val c = AuroraSampler.deriveTitleColor(colorsF[0], colorsF[1], colorsF[2], night)
            // 节流：颜色变化足够大时才回调
            if (AuroraSampler.colorsDiffer(c, lastTitleColor)) {
                lastTitleColor = c
                onTitleFallbackColor?.invoke(c)
            }
        }
    }

    private fun syncLogo() {
        val logo = logoView ?: return
        logo.getLocationInWindow(loc)
        /** logo 中心的窗口坐标 → 大气坐标系 */
        val gx = loc[0].toFloat() + logo.width * 0.5f - auroraPosInWindow.x
        val gy = loc[1].toFloat() + logo.height * 0.5f - auroraPosInWindow.y
        val rgb = AuroraSampler.logoColor(
            gx, gy,
            auroraSize.width,
            auroraSize.height,
            colorsF, animTime, night
        )
        // Each channel is clamped, scaled and truncated, then packed as opaque ARGB. Example: (1,
        // 0.5, 0) gives 0xFFFF7F00.
        val c = ((rgb[0].coerceIn(0f, 1f) * 255).toInt() shl 16) or
            0xFF000000.toInt() or
            ((rgb[1].coerceIn(0f, 1f) * 255).toInt() shl 8) or
            (rgb[2].coerceIn(0f, 1f) * 255).toInt()
        // 节流：颜色变化足够大时才回调
        if (AuroraSampler.colorsDiffer(c, lastLogoColor)) {
            lastLogoColor = c
            onLogoColor?.invoke(c)
        }
    }

    /** 标题着色器的初始 uniform 值 */
    fun initTitleShader(shader: RuntimeShader) {
        // Sets the uniforms that syncTitle does not rewrite each frame, plus starting values for
        // uTitleLum and uTranslate.
        shader.setFloatUniform("uPoints", AURORA_POINTS)
        shader.setFloatUniform("uTranslateY", 0f)
        shader.setFloatUniform("uAlphaMulti", 1f)
        shader.setFloatUniform("uNoiseScale", AuroraSampler.noiseScale())
        shader.setFloatUniform("uPointOffset", AuroraSampler.pointOffset(night))
        shader.setFloatUniform("uPointRadiusMulti", 1f)
        shader.setFloatUniform("uSaturateOffset", AuroraSampler.saturateOffset(night))
        shader.setFloatUniform("uLightOffset", AuroraSampler.lightOffset(night))
        shader.setFloatUniform("uAlphaOffset", 0.5f)
        shader.setFloatUniform("uTitleLum", if (night) 0.93f else 0.45f)
        shader.setFloatUniform("uLogoSat", if (night) 0.47f else 0.82f)
        shader.setFloatUniform("uLogoLum", if (night) 0.94f else 0.46f)
        shader.setFloatUniform("uTranslate", 0f, 0f)
        shader.setFloatUniform("uLogoCenter", 0f, 0f)
    }
}
