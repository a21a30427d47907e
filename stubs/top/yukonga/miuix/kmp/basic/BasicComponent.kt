// Stand-in for the miuix UI library (top.yukonga.miuix.kmp): BasicComponent, the list row (left action,
// title and summary, right actions), placed by the library's row layout material.snackbar.BasicComponentLayout.
package top.yukonga.miuix.kmp.basic

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import material.snackbar.BasicComponentLayout
import top.yukonga.miuix.kmp.theme.MiuixTheme

@Composable
fun BasicComponent(
    modifier: Modifier = Modifier,
    title: String? = null,
    summary: String? = null,
    leftAction: @Composable (() -> Unit)? = null,
    rightActions: @Composable RowScope.() -> Unit = {},
    insideMargin: PaddingValues = PaddingValues(horizontal = 16.dp, vertical = 16.dp),
) {
    val colors = MiuixTheme.colorScheme
    val gap = with(LocalDensity.current) { 12.dp.roundToPx() }
    Layout(
        contents = listOf(
            { leftAction?.invoke() },
            {
                Column {
                    title?.let { Text(it, color = colors.onBackground, fontSize = 17.sp) }
                    summary?.let { Text(it, color = colors.onSurfaceVariantSummary, fontSize = 14.sp) }
                }
            },
            { Row(verticalAlignment = Alignment.CenterVertically, content = rightActions) },
        ),
        modifier = modifier.padding(insideMargin),
    ) { (left, text, right), constraints ->
        val loose = constraints.copy(minWidth = 0, minHeight = 0)
        val width = if (constraints.hasBoundedWidth) constraints.maxWidth else constraints.minWidth
        val icon = left.firstOrNull()?.measure(loose)
        // The right actions take at most half the row, so the title always keeps room.
        val trailing = right.first().measure(if (constraints.hasBoundedWidth) loose.copy(maxWidth = width / 2) else loose)
        val iconSpace = if (icon != null && icon.width > 0) icon.width + gap else 0
        val trailingSpace = if (trailing.width > 0) trailing.width + gap else 0
        val textPlaceable = text.first().measure(loose.copy(maxWidth = (width - iconSpace - trailingSpace).coerceAtLeast(0)))
        val height = maxOf(icon?.height ?: 0, textPlaceable.height, trailing.height, constraints.minHeight)
        layout(width, height, placementBlock = BasicComponentLayout(height, icon?.height ?: 0, textPlaceable, trailing.height, icon, iconSpace, 0, trailing, width))
    }
}
