package com.syleto.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syleto.R
import theme.LocalThemeColors

private val HEADER_SPACER_DP = 24.dp

/**
 * About page. TODO(issue 7): the header, link rows and sheets; the ten actions are taken in this
 * order from installPages.
 */
@Composable
fun AboutPage(
    appVersion: String,
    onOpenCoolapk: () -> Unit,
    onOpenWeibo: () -> Unit,
    onOpenGithub: () -> Unit,
    onReleases: () -> Unit,
    onDonate: () -> Unit,
    onOpenQQGroup: () -> Unit,
    onUpstream: () -> Unit,
    onCheckUpdate: () -> Unit,
    onLegal: () -> Unit,
    onOpenTgChannel: () -> Unit,
) {
    val c = LocalThemeColors.current
    Column(
        Modifier
            .fillMaxSize()
            .background(pageBackgroundColor())
            .statusBarsPadding()
            .verticalScroll(rememberScrollState())
            .padding(horizontal = 22.dp)
            .padding(top = 8.dp, bottom = 120.dp)
    ) {
        Text(stringResource(R.string.about_title), color = c.fg, fontSize = 30.sp, fontWeight = FontWeight.Bold)
        buildHeaderSpacer()
        Text(appVersion, color = c.fg3, fontSize = 15.sp)
        buildCopyrightFooter()
    }
}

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
