// Stand-in for the miuix UI library (top.yukonga.miuix.kmp): Switch, drawn and described by the library's switch
// parts material.snackbar.SwitchAnimatedModifier (track, thumb offset, press scale, thumb) and SwitchSemantics.
package top.yukonga.miuix.kmp.basic

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import material.snackbar.SwitchAnimatedModifier
import material.snackbar.SwitchSemantics
import top.yukonga.miuix.kmp.theme.MiuixTheme

/** A track with a sliding thumb; a tap reports the opposite of [checked] when [enabled]. */
@Suppress("UNCHECKED_CAST")
@Composable
fun Switch(
    checked: Boolean,
    onCheckedChange: ((Boolean) -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
) {
    val interaction = remember { MutableInteractionSource() }
    val pressed by interaction.collectIsPressedAsState()
    val on = MiuixTheme.colorScheme.primary
    val off = MiuixTheme.colorScheme.onSurfaceVariantSummary.copy(alpha = 0.3f)
    val track = animateColorAsState((if (checked) on else off).copy(alpha = if (enabled) 1f else 0.5f))
    val thumbX = animateDpAsState(if (checked) 24.dp else 3.dp)
    val scale = animateFloatAsState(if (pressed) 1.1f else 1f)
    val thumb = remember { mutableStateOf(Color.White) }
    Box(
        modifier
            .size(49.dp, 28.dp)
            .clip(CircleShape)
            .drawBehind(SwitchAnimatedModifier(track, 0) as DrawScope.() -> Unit)
            .semantics(properties = SwitchSemantics(checked, enabled) as SemanticsPropertyReceiver.() -> Unit)
            .clickable(interaction, null, enabled = enabled && onCheckedChange != null) { onCheckedChange?.invoke(!checked) },
        contentAlignment = Alignment.CenterStart,
    ) {
        Box(
            Modifier
                .offset(SwitchAnimatedModifier(thumbX, 1) as Density.() -> IntOffset)
                .size(22.dp)
                .graphicsLayer(SwitchAnimatedModifier(scale, 2) as GraphicsLayerScope.() -> Unit)
                .drawBehind(SwitchAnimatedModifier(thumb, 3) as DrawScope.() -> Unit),
        )
    }
}

