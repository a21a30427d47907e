package com.syleto.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

/**
 * First-run welcome flow. TODO(issue 9): the pages of the flow; installWelcome hands these values
 * in this order, and nothing starts it yet.
 */
@Composable
fun WelcomeFlow(
    page: MutableState<Int>,
    hyperOsVersion: String,
    androidVersion: String,
    moduleActive: Boolean,
    hasRoot: Boolean,
    gestureLineHidden: Boolean,
    multiKeyboard: Boolean,
    animatePhoto: Int,
    onLanguageSelect: (Int) -> Unit,
    onFinish: () -> Unit,
) {
}
