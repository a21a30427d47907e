// Stand-in for the miuix UI library (top.yukonga.miuix.kmp): MiuixTheme, built on material3's MaterialTheme.
package top.yukonga.miuix.kmp.theme

import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf

private val LocalColors = staticCompositionLocalOf { lightColorScheme() }

/**
 * Provides the scheme of [controller] as MiuixTheme.colorScheme; material3 parts inside get the
 * same colours, and the default content colour is the scheme's onBackground.
 */
@Composable
fun MiuixTheme(controller: ThemeController, content: @Composable () -> Unit) {
    val dark = controller.colorSchemeMode == ColorSchemeMode.Dark
    val colors = if (dark) darkColorScheme() else lightColorScheme()
    val base = if (dark) androidx.compose.material3.darkColorScheme() else androidx.compose.material3.lightColorScheme()
    MaterialTheme(
        colorScheme = base.copy(
            primary = colors.primary, onPrimary = colors.onPrimary, onBackground = colors.onBackground,
            surface = colors.surface, onSurface = colors.onSurface,
        ),
    ) {
        CompositionLocalProvider(LocalColors provides colors, LocalContentColor provides colors.onBackground, content = content)
    }
}

object MiuixTheme {
    val colorScheme: Colors
        @Composable @ReadOnlyComposable get() = LocalColors.current
}
