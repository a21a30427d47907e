/*
 * Builds a collapsing top area: a blurred, tinted strip pinned to the top of a Box, a bold title
 * below the status bar, and a scroll-driven alpha from 0 to 1. The strip blurs content registered
 * with the shared HazeState, and the surfaceAlpha passed in fades the strip as a whole.
 * topBlurBarHeight reports the area's height in dp so content can reserve room beneath it.
 */
package com.syleto.ui

import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import dev.chrisbanes.haze.HazeProgressive
import dev.chrisbanes.haze.HazeState
import dev.chrisbanes.haze.HazeTint
import dev.chrisbanes.haze.hazeEffect

/**
 * 滚动置顶效果：顶部虚化过渡条 + 主标题 + 随滚动变化的透明度。
 */

private const val BAR_TOP_PAD_DP      = 22f
/**
 * These are the default scroll range, in dp, over which rememberScrollTopAlpha ramps from 0 to 1.
 */
private const val TITLE_FADE_START_DP = 60f
private const val TITLE_FADE_END_DP   = 140f
private const val TITLE_START_SP      = 30f
private const val TITLE_START_X_DP    = 22f
/** 顶部虚化条在标题区下方额外延伸的高度。 */
private const val BAR_BOTTOM_PAD_DP   = 52f
/** 虚化条着色的默认不透明度：大→底板存在感强；小→几乎透明模糊。*/
private const val BAR_TINT_ALPHA      = 0.3f
/** 虚化条默认模糊半径。*/
private val BAR_BLUR_DP               = 16.dp

/** 顶部虚化过渡条：顶部居中、横向铺满，模糊并着色，自上而下渐隐。*/
@Composable
fun BoxScope.ScrollTopBlurBar(
    hazeState: HazeState,
    tintArgb: Color,
    surfaceAlpha: Float,
    barHeightDp: Dp,
    tintAlpha: Float = BAR_TINT_ALPHA,
    blurDp: Dp = BAR_BLUR_DP,
) {

    // graphicsLayer alpha comes before hazeEffect in the chain, so surfaceAlpha fades the blurred
    // and tinted result as one layer; 0 hides the strip entirely.
    Box(Modifier.align(Alignment.TopCenter).fillMaxWidth().height(barHeightDp).graphicsLayer { alpha = surfaceAlpha }.hazeEffect(hazeState) {
        blurRadius = blurDp
        // The background is the tint at zero alpha, so colour comes only from the tints list at
        // tintAlpha.
        backgroundColor = tintArgb.copy(alpha = 0f)
        noiseFactor = 0f
        tints = listOf(HazeTint(tintArgb.copy(alpha = tintAlpha)))
        // 顶部完全模糊，向下渐变为无模糊
        progressive = HazeProgressive.Brush(
            Brush.verticalGradient(0f to Color.Black, 1f to Color.Black.copy(alpha = 0f))
        )
    })
}

/** 内容区顶部占位高度（dp）：状态栏 + 标题区 + 虚化条底部延伸。*/
@Composable
fun topBlurBarHeight(): Float {
    val d = LocalDensity.current
    val statusBarPx = WindowInsets.statusBars.getTop(d)
    // Converts the status-bar inset from px to dp, then adds the top padding, 30 for the title
    // area and the bottom extension; a 24 dp inset gives 24 + 22 + 30 + 52 = 128 dp.
    return statusBarPx / d.density + BAR_TOP_PAD_DP + 30f + BAR_BOTTOM_PAD_DP
}

/** 顶部主标题：位于状态栏下方，四周内边距为 paddingDp。*/
@Composable
fun BoxScope.TopTitle(title: String, paddingDp: Float) {
    val titleSize = 30.sp
    val titleWeight = FontWeight.Bold

    // paddingDp is read as dp and padded on all four sides below the status-bar inset.
    Text(
        title,
        Modifier.align(Alignment.TopStart).statusBarsPadding().padding(paddingDp.dp),
        color = LocalAppColors.current.fg,
        fontSize = titleSize,
        fontWeight = titleWeight,
    )
}

/**
 * 滚动置顶的透明度：随滚动位置线性变化。
 *
 * 设计:
 *   滚动量 <= startDp * density → 0f
 *   滚动量 >= endDp * density → 1f
 *   中间线性插值
 */
@Composable
fun rememberScrollTopAlpha(
    scrollState: ScrollState,
    startDp: Float = TITLE_FADE_START_DP,
    endDp: Float = TITLE_FADE_END_DP,
): Float {
    val d = LocalDensity.current
    // derivedStateOf: 仅滚动位置变化时重计算
    return remember(scrollState, startDp, endDp) {
        derivedStateOf {
            // Thresholds are converted to px to match the scroll value; at density 2 the defaults
            // give 120 and 280 px, so a 200 px scroll yields (200 − 120) / 160 = 0.5.
            val startPx = startDp * d.density
            val endPx = endDp * d.density
            ((scrollState.value - startPx) / (endPx - startPx)).coerceIn(0f, 1f)
        }
    }.value
}
