package com.syleto.ui

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/** 色板：背景、面板、三级前景、分隔线、强调色及其前景、状态色与 logo 起止色 */
public data class EdColors(
    val bg: Color,
    val panel: Color,
    val fg: Color,
    val fg2: Color,
    val fg3: Color,
    val line: Color,
    val accent: Color,
    val onAccent: Color,
    val good: Color,
    val warn: Color,
    val logoStart: Color,
    val logoEnd: Color
)

/** 浅色与深色色板，SyleToTheme 按深色模式选用其一 */
val LightEdColors = EdColors(
    bg = Color(0xFFF2F2F4), panel = Color(0xFFFFFFFF), fg = Color(0xFF1A1A1C), fg2 = Color(0xFF6E6E73),
    fg3 = Color(0xFFA1A1A6), line = Color(0xFFE3E3E6), accent = Color(0xFF3482FF), onAccent = Color.White,
    good = Color(0xFF36D167), warn = Color(0xFFFF9500), logoStart = Color(0xFF5F207C), logoEnd = Color(0xFF3482FF)
)

val DarkEdColors = EdColors(
    bg = Color(0xFF16161A), panel = Color(0xFF242428), fg = Color(0xFFF2F2F4), fg2 = Color(0xFF9A9AA0),
    fg3 = Color(0xFF66666C), line = Color(0xFF333338), accent = Color(0xFF3482FF), onAccent = Color.White,
    good = Color(0xFF36D167), warn = Color(0xFFFF9500), logoStart = Color(0xFF8A4FB0), logoEnd = Color(0xFF5A9BFF)
)

/** 当前色板，由 SyleToTheme 提供；ColorsLocalProvider 与 theme.LocalThemeColors 是它的别名 */
val ThemeColors = staticCompositionLocalOf { LightEdColors }
val ColorsLocalProvider = ThemeColors

/** 玻璃面板按用途取色：面板、正文、强调色、次级文字 */
fun EdColors.glass(): Color = panel
fun EdColors.text(): Color = fg
fun EdColors.accent(): Color = accent
fun EdColors.textSecondary(): Color = fg2
