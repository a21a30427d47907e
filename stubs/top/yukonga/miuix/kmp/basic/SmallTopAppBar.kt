// Stand-in for the miuix UI library (top.yukonga.miuix.kmp): SmallTopAppBar, placed by the library's top-bar
// layout material.snackbar.SnackbarTwoSlotLayout (navigation icon left, title centred, actions right).
package top.yukonga.miuix.kmp.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.Layout
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import material.snackbar.SnackbarTwoSlotLayout
import top.yukonga.miuix.kmp.theme.MiuixTheme

/** Height of the bar below the status bar. */
val SmallTopAppBarHeight = 56.dp

@Composable
fun SmallTopAppBar(
    title: String,
    modifier: Modifier = Modifier,
    color: Color = MiuixTheme.colorScheme.surface,
    titleColor: Color = MiuixTheme.colorScheme.onBackground,
    navigationIcon: @Composable () -> Unit = {},
    actions: @Composable RowScope.() -> Unit = {},
) {
    Layout(
        contents = listOf(
            { Box(Modifier.padding(start = 12.dp)) { navigationIcon() } },
            { Text(title, color = titleColor, fontSize = 18.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis) },
            { Row(Modifier.padding(end = 12.dp), content = actions) },
            { Box(Modifier) },
        ),
        modifier = modifier.background(color).statusBarsPadding(),
    ) { (nav, text, act, bottom), constraints ->
        val loose = constraints.copy(minWidth = 0, minHeight = 0)
        val barHeight = SmallTopAppBarHeight.roundToPx()
        val leading = nav.first().measure(loose)
        val action = act.first().measure(loose)
        val textPlaceable = text.first().measure(loose.copy(maxWidth = (constraints.maxWidth - leading.width - action.width).coerceAtLeast(0)))
        val trailing = bottom.first().measure(loose)
        layout(constraints.maxWidth, barHeight + trailing.height, placementBlock = SnackbarTwoSlotLayout(leading, barHeight / 2, constraints, textPlaceable, action, null, 0, trailing, barHeight))
    }
}
