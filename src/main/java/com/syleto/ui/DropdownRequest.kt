package com.syleto.ui

/** 下拉菜单请求：选项列表、当前选中项、锚点位置与尺寸及选中回调 */
class DropdownRequest(
    val items: List<String>, val selectedIndex: Int,
    val anchorLeft: Float, val anchorTop: Float,
    val anchorWidth: Int, val anchorHeight: Int,
    val onSelected: (Int) -> Unit
)
