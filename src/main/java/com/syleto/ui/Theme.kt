/*
 * Chooses light or dark colors from the theme mode stored in AppConfig, falling back to the system
 * setting. SyleToTheme provides a Miuix color scheme together with the matching AppColors palette
 * through LocalAppColors. The helper functions return fixed card and page colors for the same
 * mode.
 */
package com.syleto.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import top.yukonga.miuix.kmp.theme.ColorSchemeMode
import top.yukonga.miuix.kmp.theme.MiuixTheme
import top.yukonga.miuix.kmp.theme.ThemeController

@Composable
fun SyleToTheme(content: @Composable () -> Unit) {
    // Reads the chosen mode on each recomposition, so the scheme follows dark mode changes.
    val scheme = if (isAppInDarkTheme()) ColorSchemeMode.Dark else ColorSchemeMode.Light
    // The palette and the Miuix scheme are derived from the same flag, so they always agree.
    CompositionLocalProvider(LocalAppColors provides if (scheme == ColorSchemeMode.Dark) DarkAppColors else LightAppColors) {
        MiuixTheme(
            controller = ThemeController(scheme),
            content = content,
        )
    }
}

/**
 * The two values equal panel in the dark and light palettes respectively.
 */
@Composable
fun cardContainerColor(): Color = Color(if (isAppInDarkTheme()) 0xFF242428 else 0xFFFFFFFF)

/**
 * The two values equal bg in the dark and light palettes respectively.
 */
@Composable
fun pageBackgroundColor(): Color = Color(if (isAppInDarkTheme()) 0xFF16161A else 0xFFF2F2F4)

/** The theme mode stored by AppConfig: light, dark, or the system setting. */
@Composable
fun isAppInDarkTheme(): Boolean = when (AppConfig.getThemeMode(LocalContext.current)) {
    // Any stored value other than the two explicit modes follows the system dark-mode setting.
    AppConfig.MODE_DARK -> true
    AppConfig.MODE_LIGHT -> false
    else -> isSystemInDarkTheme()
}

/** 浅色与深色色板，SyleToTheme 按深色模式选用其一 */
val LightAppColors = AppColors(
    bg = Color(0xFFF2F2F4), panel = Color(0xFFFFFFFF), fg = Color(0xFF1A1A1C), fg2 = Color(0xFF6E6E73),
    fg3 = Color(0xFFA1A1A6), line = Color(0xFFE3E3E6), accent = Color(0xFF3482FF), onAccent = Color.White,
    good = Color(0xFF36D167), warn = Color(0xFFFF9500), logoStart = Color(0xFF5F207C), logoEnd = Color(0xFF3482FF)
)

/**
 * Only accent, onAccent, good and warn match the light palette. The neutral colors and both logo
 * gradient ends differ.
 */
val DarkAppColors = AppColors(
    bg = Color(0xFF16161A), panel = Color(0xFF242428), fg = Color(0xFFF2F2F4), fg2 = Color(0xFF9A9AA0),
    fg3 = Color(0xFF66666C), line = Color(0xFF333338), accent = Color(0xFF3482FF), onAccent = Color.White,
    good = Color(0xFF36D167), warn = Color(0xFFFF9500), logoStart = Color(0xFF8A4FB0), logoEnd = Color(0xFF5A9BFF)
)

/** 当前色板，由 SyleToTheme 提供 */
val LocalAppColors = staticCompositionLocalOf { LightAppColors }
