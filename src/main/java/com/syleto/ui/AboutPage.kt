package com.syleto.ui

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import theme.LocalThemeColors

/** Header 下方间距 */
@Composable
private fun buildHeaderSpacer() {
    // Fixed gap below the header, HEADER_SPACER_DP tall.
    Spacer(Modifier.height(HEADER_SPACER_DP))
}

/** 分页末 Copyright 页脚 */
@Composable
private fun buildCopyrightFooter() {
    // The 12dp spacer plus the 16dp top padding leave 28dp above the text.
    Column {
        Spacer(Modifier.height(12.dp))
        // Read from LocalThemeColors so the footer follows the active theme.
        val c = LocalThemeColors.current
        Text(
            "Copyright © 2026 示例作者 (example-author) · GPL-3.0",
            modifier = Modifier.fillMaxWidth().padding(top = 16.dp, bottom = 8.dp),
            color = c.fg3,
            fontSize = 13.sp,
        )
    }
}
