/*
 * Adds a click handler that first clips the row to corners rounded at 14 percent of its size, so
 * the theme's press indication is drawn only inside that shape.
 */
package com.syleto.ui

import androidx.compose.foundation.LocalIndication
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip

/**
 * 行点击：按 14% 圆角裁切，点击使用当前主题的默认按压指示。
 */
@Composable
fun Modifier.rowPressClickable(onClick: () -> Unit): Modifier {
    // Remembered so the same interaction source survives recomposition.
    val interaction = remember { MutableInteractionSource() }
    val indication = LocalIndication.current
    return this
        .clip(RoundedCornerShape(14))
        .clickable(interaction, indication, onClick = onClick)
}
