package com.syleto.ui

import android.graphics.RuntimeShader
import android.view.View
import android.widget.TextView
import androidx.compose.runtime.State
import com.syleto.AboutLogoView
import com.syleto.R

/**
 * AboutPage 头部：将头部 View 中的 Logo 与标题绑定到 AuroraState。
 *
 * 构造参数：
 *   night        — 是否为深色主题
 *   aurora       — 驱动取色的 AuroraState 实例
 *   titleShader  — 标题用的可空 RuntimeShader
 *   headerView   — 持有头部 View 的 Compose State
 */
internal class AboutPageAuroraBinder(
    private val night: Boolean,
    private val aurora: AuroraState,
    private val titleShader: RuntimeShader?,
    private val headerView: State<View?>,
) {

    /** 头部 View 就绪后绑定 AuroraState；尚无 View 时不做任何事 */
    fun bind() {
        // Returns before aurora is touched while the header View is still null, so bind has an
        // effect only once a View exists.
        val header = headerView.value ?: return
        val logoView = header.requireViewById<AboutLogoView>(R.id.ivLogo)
        val titleView = header.requireViewById<TextView>(R.id.tvAppTitle)
        // 按深浅色主题选择字形着色
        logoView.setGlyphTint(if (night) GLYPH_DARK else GLYPH_LIGHT)
        aurora.logoView = logoView
        // The callback captures this header's logo view, and calling bind again replaces it.
        aurora.onLogoColor = { color -> applyLogoPlateColor(logoView, color) }
        if (titleShader != null) {
            // 标题由 Shader 着色
            aurora.initTitleShader(titleShader)
            // The title paint and aurora hold the same shader instance.
            titleView.paint.shader = titleShader
            aurora.titleShader = titleShader
        } else {
            // 无 Shader 时退回为直接设置文字颜色
            aurora.onTitleFallbackColor = { color -> applyTitleTextColor(titleView, color) }
        }
        // This runs in both branches, so aurora gets the title view either way.
        aurora.titleView = titleView
    }

    companion object {
        /** 字形着色：深色主题的底板明亮，字形取深色；浅色主题的底板偏暗，字形取白色 */
        const val GLYPH_DARK = 0xFF1A1A1F.toInt()
        const val GLYPH_LIGHT = 0xFFFFFFFF.toInt()

        /** 将颜色应用为 tvAppTitle 的文字颜色 */
        @JvmStatic
        fun applyTitleTextColor(titleView: TextView, color: Int): Any {
            titleView.setTextColor(color)
            return Unit
        }

        /** 将颜色应用为 AboutLogoView 的底板颜色 */
        @JvmStatic
        fun applyLogoPlateColor(logoView: AboutLogoView, color: Int): Any {
            logoView.setPlateColor(color)
            return Unit
        }

    }
}
