// Stand-in for the miuix UI library (top.yukonga.miuix.kmp): the colour scheme read as MiuixTheme.colorScheme.
package top.yukonga.miuix.kmp.theme

import androidx.compose.ui.graphics.Color

/**
 * This stub's scheme carries only these seven roles, while the miuix library's Colors carries many
 * more, such as secondary, error and variant roles, so code that reads any other role will not
 * build against this stub.
 */
class Colors(
    val primary: Color,
    val onPrimary: Color,
    val onBackground: Color,
    val surface: Color,
    val onSurface: Color,
    val onSurfaceVariantSummary: Color,
    val onSurfaceVariantActions: Color,
)

internal fun lightColorScheme() = Colors(
    primary = Color(0xFF3482FF),
    onPrimary = Color.White,
    onBackground = Color.Black,
    surface = Color.White,
    onSurface = Color.Black,
    onSurfaceVariantSummary = Color(0xFF8A8A8F),
    onSurfaceVariantActions = Color(0xFF7F7F85),
)

internal fun darkColorScheme() = Colors(
    primary = Color(0xFF277AF7),
    onPrimary = Color.White,
    onBackground = Color(0xFFF2F2F2),
    surface = Color(0xFF242428),
    onSurface = Color(0xFFF2F2F2),
    onSurfaceVariantSummary = Color(0xFF8E8E93),
    onSurfaceVariantActions = Color(0xFF7A7A80),
)
