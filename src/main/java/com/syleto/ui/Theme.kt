package com.syleto.ui

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.graphics.Color
import top.yukonga.miuix.kmp.theme.ColorSchemeMode
import top.yukonga.miuix.kmp.theme.MiuixTheme
import top.yukonga.miuix.kmp.theme.ThemeController

@Composable
fun SyleToTheme(content: @Composable () -> Unit) {
    // Reads the system setting on each recomposition, so the scheme follows dark mode changes.
    val scheme = if (isSystemInDarkTheme()) ColorSchemeMode.Dark else ColorSchemeMode.Light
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
fun cardContainerColor(): Color = Color(if (isSystemInDarkTheme()) 0xFF242428 else 0xFFFFFFFF)

@Composable
fun pageBackgroundColor(): Color = Color(if (isSystemInDarkTheme()) 0xFF16161A else 0xFFF2F2F4)
