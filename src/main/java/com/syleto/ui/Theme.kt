package com.syleto.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import top.yukonga.miuix.kmp.theme.ColorSchemeMode
import top.yukonga.miuix.kmp.theme.MiuixTheme
import top.yukonga.miuix.kmp.theme.ThemeController

@Composable
fun SyleToTheme(content: @Composable () -> Unit) {
    // Reads the chosen mode on each recomposition, so the scheme follows dark mode changes.
    val scheme = if (isAppInDarkTheme()) ColorSchemeMode.Dark else ColorSchemeMode.Light
    CompositionLocalProvider(ThemeColors provides if (scheme == ColorSchemeMode.Dark) DarkEdColors else LightEdColors) {
        MiuixTheme(
            controller = ThemeController(scheme),
            content = content,
        )
    }
}

/**
 * These fixed colors use the same dark-mode test as the theme, so they stay in step with it.
 */
@Composable
fun cardContainerColor(): Color = Color(if (isAppInDarkTheme()) 0xFF242428 else 0xFFFFFFFF)

@Composable
fun pageBackgroundColor(): Color = Color(if (isAppInDarkTheme()) 0xFF16161A else 0xFFF2F2F4)

/** The theme mode stored by AppConfig: light, dark, or the system setting. */
@Composable
fun isAppInDarkTheme(): Boolean = when (AppConfig.getThemeMode(LocalContext.current)) {
    AppConfig.MODE_DARK -> true
    AppConfig.MODE_LIGHT -> false
    else -> isSystemInDarkTheme()
}
