/*
 * Holds the theme colours that screens read through LocalAppColors. The glass, text, accent and
 * textSecondary helpers return panel, fg, accent and fg2, so callers can pick colours by role.
 */
package com.syleto.ui

import androidx.compose.ui.graphics.Color

/** 色板：背景、面板、三级前景、分隔线、强调色及其前景、状态色与 logo 起止色 */
public data class AppColors(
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

/** 玻璃面板按用途取色：面板、正文、强调色、次级文字 */
fun AppColors.glass(): Color = panel
fun AppColors.text(): Color = fg
fun AppColors.accent(): Color = accent
fun AppColors.textSecondary(): Color = fg2
