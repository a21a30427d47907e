package com.syleto.ui

/** 底部弹层中的一项操作：图标、标题、可选说明与点击回调 */
class GlassSheetAction(
    val iconRes: Int, val title: String, val summary: String? = null,
    val onClick: () -> Unit
)
