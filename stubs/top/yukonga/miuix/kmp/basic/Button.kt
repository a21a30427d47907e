// Stand-in for the miuix UI library (top.yukonga.miuix.kmp): Button, TextButton and ButtonDefaults.
package top.yukonga.miuix.kmp.basic

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.LocalContentColor
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import top.yukonga.miuix.kmp.theme.MiuixTheme

class ButtonColors(val color: Color, val contentColor: Color)

object ButtonDefaults {
    @Composable
    fun buttonColors() = ButtonColors(MiuixTheme.colorScheme.onBackground.copy(alpha = 0.08f), MiuixTheme.colorScheme.onBackground)

    @Composable
    fun buttonColorsPrimary() = ButtonColors(MiuixTheme.colorScheme.primary, MiuixTheme.colorScheme.onPrimary)
}

/** A rounded button; its content is drawn in [colors]' content colour. */
@Composable
fun Button(
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
    content: @Composable RowScope.() -> Unit,
) {
    Row(
        modifier
            .defaultMinSize(minWidth = 58.dp, minHeight = 40.dp)
            .clip(RoundedCornerShape(16.dp))
            .background(colors.color)
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 10.dp),
        horizontalArrangement = Arrangement.Center,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CompositionLocalProvider(LocalContentColor provides colors.contentColor) { content() }
    }
}

@Composable
fun TextButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    colors: ButtonColors = ButtonDefaults.buttonColors(),
) = Button(onClick, modifier, colors) { Text(text) }
