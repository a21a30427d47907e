/*
 * Renders the settings screen as a scrolling column with two cards, one for software options and
 * one for appearance. All setting values come in as parameters and every change goes out through a
 * callback, so the caller owns the values. Three dropdown rows share one overlay: each row hands
 * its request to a lambda that stores it in `req` and sets `open`. The overlay and the snackbar
 * host sit above the column in the same Box and reuse its backdrop. They also use the page height
 * measured on layout.
 */
package com.syleto.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syleto.R
import com.kyant.backdrop.backdrops.layerBackdrop
import com.kyant.backdrop.backdrops.rememberLayerBackdrop

/**
 * The only state kept here is for the dropdowns and the measured height. A new value of any
 * setting reaches the screen only when the caller recomposes it with that value.
 */
@Composable
fun SettingsPage(
    themeMode: State<Int>,
    languageIndex: Int,
    updateDisabled: Boolean,
    hideIcon: Boolean,
    onThemeSelect: (Int) -> Unit,
    onLanguageSelect: (Int) -> Unit,
    onToggleUpdateDisabled: (Boolean) -> Unit,
    onHideIcon: (Boolean) -> Unit,
    onRebootOrReload: (Int) -> Unit,
) {
    val colorScheme = MaterialTheme.colorScheme
    // The Int a row passes back is forwarded unchanged to its callback, so the order of each
    // options list defines what each index means.
    val languageOpts = listOf(
        stringResource(R.string.opt_default),
        stringResource(R.string.opt_zh),
        stringResource(R.string.opt_en),
    )
    val themeOpts = listOf(
        stringResource(R.string.opt_default),
        stringResource(R.string.opt_light),
        stringResource(R.string.opt_dark),
    )
    val rebootOpts = listOf(
        stringResource(R.string.opt_reboot_phone),
        stringResource(R.string.opt_reload_all),
    )
    val backdrop = rememberLayerBackdrop()
    // Holds the most recent request from any dropdown row, and `open` sets whether the overlay
    // shows. Closing clears only `open`, so `req` keeps the last request until another row
    // replaces it.
    val req = remember { mutableStateOf<DropdownRequest?>(null) }
    val open = remember { mutableStateOf(false) }
    // Stays 0f until the first layout pass reports the Box size. The overlay gets 0f on the first
    // frame.
    val pageHeight = remember { mutableFloatStateOf(0f) }

    Box(
        Modifier
            .fillMaxSize()
            .background(pageBackgroundColor())
            // Page height, passed to the dropdown overlay
            .onGloballyPositioned { pageHeight.floatValue = it.size.height.toFloat() }
    ) {
        // The column is the layer that `backdrop` is built from. The overlay and snackbar host
        // below are handed that same backdrop.
        Column(
            Modifier
                .fillMaxSize()
                .layerBackdrop(backdrop)
                .statusBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 22.dp)
                .padding(top = 8.dp, bottom = 120.dp)
        ) {
            Text(
                stringResource(R.string.settings_title),
                color = colorScheme.onSurface,
                fontSize = 30.sp,
                fontWeight = FontWeight.Bold,
            )
            Spacer(Modifier.height(16.dp))

            // 软件
            SectionLabel(stringResource(R.string.sec_software))
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = cardContainerColor()),
            ) {
                Column(Modifier.fillMaxWidth()) {
                    SwitchItem(
                        updateDisabled,
                        onToggleUpdateDisabled,
                        stringResource(R.string.disable_update),
                        stringResource(R.string.disable_update_sub),
                        true,
                    )
                    // The subtitle follows the current `hideIcon` value, switching between two
                    // strings on each recomposition.
                    SwitchItem(
                        hideIcon,
                        onHideIcon,
                        stringResource(R.string.hide_icon),
                        stringResource(if (hideIcon) R.string.hide_icon_sub_hidden else R.string.hide_icon_sub_default),
                        true,
                    )
                    // Passes -1 as its index where the other rows pass a value clamped into range.
                    // The chosen Int goes straight to `onRebootOrReload`.
                    GlassDropdownRow(
                        stringResource(R.string.reboot_reload_title),
                        rebootOpts,
                        -1,
                        { onRebootOrReload(it) },
                        { r -> req.value = r; open.value = true },
                        stringResource(R.string.reboot_reload_sub),
                    )
                    // Clamping keeps the index valid for the three options: 5 becomes 2 and -1
                    // becomes 0.
                    GlassDropdownRow(
                        stringResource(R.string.language),
                        languageOpts,
                        languageIndex.coerceIn(0, languageOpts.size - 1),
                        { onLanguageSelect(it) },
                        { r -> req.value = r; open.value = true },
                    )
                }
            }

            Spacer(Modifier.height(22.dp))

            // 外型
            SectionLabel(stringResource(R.string.sec_appearance))
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.cardColors(containerColor = cardContainerColor()),
            ) {
                Column(Modifier.fillMaxWidth()) {
                    // Reading `themeMode.value` during composition subscribes this screen to that
                    // State, so a theme change recomposes it.
                    GlassDropdownRow(
                        stringResource(R.string.theme),
                        themeOpts,
                        themeMode.value.coerceIn(0, themeOpts.size - 1),
                        { onThemeSelect(it) },
                        { r -> req.value = r; open.value = true },
                    )
                }
            }
        }
        // Declared after the column inside the Box, so it draws above the page. Its dismiss lambda
        // only sets `open` to false.
        GlassDropdownOverlay(req.value, open.value, backdrop, pageHeight.floatValue, { open.value = false })
        PageSnackbarHost(backdrop)
    }
}

/**
 * Small primary-coloured heading used above each settings card.
 */
@Composable
internal fun SectionLabel(label: String) {
    Text(
        text = label,
        modifier = Modifier.padding(start = 6.dp, bottom = 10.dp),
        color = MaterialTheme.colorScheme.primary,
        fontSize = 14.sp,
    )
}
