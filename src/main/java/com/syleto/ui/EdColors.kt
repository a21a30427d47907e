package com.syleto.ui

import androidx.compose.ui.graphics.Color

/** 色板：背景、面板、三级前景、分隔线、强调色及其前景、状态色与 logo 起止色 */
private data class EdColors(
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
