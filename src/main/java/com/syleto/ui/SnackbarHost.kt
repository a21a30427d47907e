/*
 * Draws the snackbars held in SnackbarBridge's shared host state as frosted-glass cards over a
 * Backdrop. PageSnackbarHost fills the page and pins the host to the bottom center, and each
 * snackbar is drawn by GlassSnackbar. GlassSnackbar picks its tint and shadow from the current
 * Miuix surface color. It then draws the backdrop through vibrancy, blur and lens effects, with
 * the tint painted on top and the message text centered inside.
 */
package com.syleto.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.kyant.backdrop.Backdrop
import com.kyant.backdrop.drawBackdrop
import com.kyant.backdrop.effects.blur
import com.kyant.backdrop.effects.lens
import com.kyant.backdrop.effects.vibrancy
import com.kyant.backdrop.highlight.Highlight
import com.kyant.backdrop.shadow.Shadow
import top.yukonga.miuix.kmp.basic.SnackbarData
import top.yukonga.miuix.kmp.basic.SnackbarHost
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.theme.MiuixTheme

/**
 * These are the card's outer offsets, corner radius and text insets. The outer offsets are widened
 * by GLASS_SHADOW_PAD_DP where they are applied.
 */
private val SNACK_BOTTOM_DP = 70.dp
private val SNACK_OUTER_H_DP = 12.dp
private val SNACK_CORNER_DP = 16.dp
private val SNACK_TEXT_PAD_H_DP = 20.dp
private val SNACK_TEXT_PAD_V_DP = 14.dp

@Composable
fun PageSnackbarHost(backdrop: Backdrop) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.BottomCenter,
    ) {
        val hostState = SnackbarBridge.hostState
        SnackbarHost(hostState) { GlassSnackbar(it, backdrop) }
    }
}

@Composable
internal fun GlassSnackbar(snackbarData: SnackbarData, backdrop: Backdrop) {
    val c = MiuixTheme.colorScheme
    // A bright surface means a light theme: use the light glass tint and a softer shadow.
    val isLight = c.surface.luminance() > 0.5f
    // For example, a white surface has luminance 1, which is above 0.5, so the tint is
    // GLASS_TINT_LIGHT. A dark surface is instead tinted with itself. Either way the alpha becomes
    // GLASS_TINT_ALPHA.
    val tint = (if (isLight) GLASS_TINT_LIGHT else c.surface).copy(alpha = GLASS_TINT_ALPHA)
    val shadowColor = if (isLight) Color.DarkGray else Color.Black
    // remember keeps a single shape instance across recompositions, and the shape lambda in
    // drawBackdrop returns it.
    val shape = remember { RoundedCornerShape(SNACK_CORNER_DP) }

    // Each offset adds GLASS_SHADOW_PAD_DP to the snack value. For example, the bottom padding is
    // 70.dp plus that pad, and each side gets 12.dp plus it.
    Box(
        modifier = Modifier
            .padding(horizontal = SNACK_OUTER_H_DP + GLASS_SHADOW_PAD_DP)
            .padding(bottom = SNACK_BOTTOM_DP + GLASS_SHADOW_PAD_DP),
        contentAlignment = Alignment.Center,
    ) {
        // The effects are applied in order: vibrancy, then blur, then lens. The dp sizes are
        // converted with toPx inside the effects lambda, where density is available. onDrawSurface
        // then fills the shape with the tint.
        Box(
            modifier = Modifier
                .drawBackdrop(
                    backdrop = backdrop,
                    shape = { shape },
                    effects = {
                        vibrancy()
                        blur(GLASS_BLUR_DP.toPx())
                        lens(GLASS_LENS_HEIGHT_DP.toPx(), GLASS_LENS_AMOUNT_DP.toPx())
                    },
                    highlight = { Highlight.Plain },
                    shadow = { Shadow(radius = GLASS_SHADOW_RADIUS_DP, color = shadowColor) },
                    onDrawSurface = { drawRect(tint) },
                ),
            contentAlignment = Alignment.Center,
        ) {
            // Only the message text from the snackbar data is displayed. Longer messages are cut
            // at three lines with an ellipsis.
            Text(
                snackbarData.visuals.message,
                modifier = Modifier.padding(horizontal = SNACK_TEXT_PAD_H_DP, vertical = SNACK_TEXT_PAD_V_DP),
                color = c.onSurface,
                fontSize = 15.sp,
                overflow = TextOverflow.Ellipsis,
                maxLines = 3,
            )
        }
    }
}
