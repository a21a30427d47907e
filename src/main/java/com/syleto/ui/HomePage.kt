/*
 * Renders a home screen with a status card, then a card of info rows about the app, the device and
 * the clipboard component, all inside a scrolling column. A snackbar host sits above the column
 * and is given the backdrop that the column records into. HomePage only lays out the values it
 * receives. The two version rows decide for themselves whether to show an orange badge and become
 * clickable: the app version row compares a latest version with the installed one through
 * isVersionHigher, and the clipboard row compares its version with a fixed minimum through
 * isVersionOutdated. Both comparisons read dot-separated numeric segments and treat missing or
 * non-numeric segments as zero.
 */
package com.syleto.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syleto.R
import com.kyant.backdrop.backdrops.layerBackdrop
import com.kyant.backdrop.backdrops.rememberLayerBackdrop
import dev.chrisbanes.haze.hazeSource
import dev.chrisbanes.haze.rememberHazeState
import top.yukonga.miuix.kmp.basic.Card
import top.yukonga.miuix.kmp.basic.CardDefaults
import top.yukonga.miuix.kmp.basic.Icon
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.utils.PressFeedbackType

/**
 * Cap on how many dot segments isVersionHigher compares; segments past this index are ignored even
 * if they differ.
 */
private const val MAX_SEGMENTS = 26

/**
 * Opened by openQqGroup when the clipboard version row is tapped while outdated.
 */
internal const val QQ_GROUP_URL =
    "https://qun.qq.com/universal-share/share?ac=1&authKey=YOUR_AUTH_KEY&busi_data=YOUR_BUSI_DATA&data=YOUR_DATA&svctype=4&tempid=h5_group_info"

/**
 * Text, badge and icon tint on the status card when enabled; StatusRed takes its place when
 * disabled.
 */
private val StatusGreen = Color(0xFF36D167)

private val StatusRed = Color(0xFFFF5A52)

/**
 * Badge color shared by both version rows when they flag a version.
 */
private val StatusOrange = Color(0xFFFF9500)

/**
 * Status card backgrounds; StatusCard picks one of these four from enabled and the dark theme
 * flag.
 */
private val StatusBgEnabledLight = Color(0xFFDFFAE4)

private val StatusBgDisabledLight = Color(0xFFFFE5E3)

private val StatusBgEnabledDark = Color(0xFF16321F)

private val StatusBgDisabledDark = Color(0xFF35191A)

@Composable
fun HomePage(
    statusText: String,
    imeCountText: String,
    enabled: Boolean,
    rootGranted: Boolean,
    enabledFeatures: Int,
    badgesVisible: Boolean,
    appVersion: String,
    latestVersion: String,
    onAppVersionClick: () -> Unit,
    buildDate: String,
    deviceModel: String,
    androidVersion: String,
    systemVersion: String,
    clipboardVersion: String,
    abiInfo: String,
    onStatusCardClick: () -> Unit
) {
    val c = LocalAppColors.current
    val hazeState = rememberHazeState()
    val backdrop = rememberLayerBackdrop()
    Box(Modifier.fillMaxSize()) {
        // background comes before statusBarsPadding so the page color also fills behind the status
        // bar, and the paddings come after verticalScroll so the 24dp side, 8dp top and 120dp
        // bottom insets scroll with the content instead of staying fixed.
        Column(
            Modifier
                .fillMaxSize()
                .layerBackdrop(backdrop)
                .hazeSource(hazeState)
                .background(pageBackgroundColor())
                .statusBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp)
                .padding(top = 8.dp, bottom = 120.dp)
        ) {
            Text(
                stringResource(R.string.home_title),
                fontSize = 30.sp,
                color = c.fg,
                fontWeight = FontWeight.Bold
            )
            Text(
                stringResource(R.string.home_subtitle), fontSize = 14.sp, color = c.fg2,
                modifier = Modifier.padding(top = 2.dp, bottom = 14.dp)
            )
            // The flags are passed through unchanged, and tapping the card calls
            // onStatusCardClick.
            StatusCard(statusText, imeCountText, enabled, rootGranted, enabledFeatures, badgesVisible, onStatusCardClick)
            Spacer(Modifier.height(18.dp))
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.defaultColors(color = cardContainerColor())
            ) {
                Column(Modifier.fillMaxWidth()) {
                    AppVersionRow(appVersion, latestVersion, onAppVersionClick)
                    InfoRow(stringResource(R.string.info_device), deviceModel)
                    InfoRow(stringResource(R.string.info_android), androidVersion)
                    InfoRow(stringResource(R.string.info_system), systemVersion)
                    ClipboardVersionRow(clipboardVersion)
                    InfoRow(stringResource(R.string.info_arch), abiInfo)
                    // This value is a fixed string, not a parameter.
                    InfoRow(stringResource(R.string.info_lsposed), "API 102")
                    // The last row gets 22dp bottom padding, which matches the 22dp top padding of
                    // the first row, AppVersionRow.
                    InfoRow(stringResource(R.string.info_build), buildDate, bottomPadding = 22.dp)
                }
            }
        }
        // Drawn after the column inside the Box, so it sits on top of the page content; it shares
        // the backdrop the column records into.
        PageSnackbarHost(backdrop)
    }
}

/**
 * Shows the installed version and, when latestVersion is higher, an orange badge. Only in that
 * case is the row clickable and onClick reachable, so an empty latestVersion never makes it
 * clickable.
 */
@Composable
internal fun AppVersionRow(appVersion: String, latestVersion: String, onClick: () -> Unit) {
    val higher = isVersionHigher(latestVersion, appVersion)
    val c = LocalAppColors.current
    Column(
        Modifier
            .fillMaxWidth()
            .then(if (higher) Modifier.clickable { onClick() } else Modifier)
            .padding(start = 20.dp, end = 20.dp, top = 22.dp, bottom = 12.dp)
    ) {
        Text(stringResource(R.string.info_app_version), fontSize = 17.sp, color = c.fg)
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.padding(top = 4.dp)
        ) {
            Text(appVersion, fontSize = 15.sp, color = c.fg2)
            if (higher) {
                Spacer(Modifier.width(6.dp))
                StatusBadge(stringResource(R.string.info_outdated), StatusOrange)
            }
        }
    }
}

/**
 * Label over value with 20dp side insets; callers override the top or bottom padding to space the
 * first and last rows of the card.
 */
@Composable
private fun InfoRow(
    label: String,
    value: String,
    topPadding: Dp = 12.dp,
    bottomPadding: Dp = 12.dp
) {
    val c = LocalAppColors.current
    Column(
        Modifier
            .fillMaxWidth()
            .padding(start = 20.dp, end = 20.dp, top = topPadding, bottom = bottomPadding)
    ) {
        Text(label, fontSize = 17.sp, color = c.fg)
        Text(
            value,
            fontSize = 15.sp,
            color = c.fg2,
            modifier = Modifier.padding(top = 4.dp)
        )
    }
}

/**
 * Small rounded pill whose background is the text color at 14% alpha, so one color argument sets
 * both.
 */
@Composable
private fun StatusBadge(text: String, color: Color) {
    Box(
        Modifier
            .background(color.copy(alpha = 0.14f), RoundedCornerShape(6.dp))
            .padding(horizontal = 7.dp, vertical = 2.dp)
    ) {
        Text(text, color = color, fontSize = 11.sp, fontWeight = FontWeight.Medium)
    }
}

@Composable
private fun StatusCard(
    statusText: String,
    imeCountText: String,
    enabled: Boolean,
    rootGranted: Boolean,
    enabledFeatures: Int,
    badgesVisible: Boolean,
    onClick: () -> Unit
) {
    val dark = isAppInDarkTheme()
    // The first matching branch wins. Enabled with the dark theme gives StatusBgEnabledDark, and
    // enabled in the light theme gives StatusBgEnabledLight. Disabled picks StatusBgDisabledDark
    // or StatusBgDisabledLight by theme.
    val bg = when {
        enabled && dark -> StatusBgEnabledDark
        enabled -> StatusBgEnabledLight
        dark -> StatusBgDisabledDark
        else -> StatusBgDisabledLight
    }
    val tint = if (enabled) StatusGreen else StatusRed
    // Tapping anywhere on the card calls onClick, with tilt press feedback.
    Card(
        modifier = Modifier.fillMaxWidth(),
        colors = CardDefaults.defaultColors(color = bg),
        pressFeedbackType = PressFeedbackType.Tilt,
        onClick = onClick
    ) {
        Row(
            Modifier
                .fillMaxWidth()
                .padding(20.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // weight(1f) gives the text column all the width left over after the 96dp icon.
            Column(Modifier.weight(1f)) {
                Text(stringResource(R.string.module_status), fontSize = 15.sp, color = LocalAppColors.current.fg2)
                Row(
                    verticalAlignment = Alignment.CenterVertically,
                    modifier = Modifier.padding(top = 2.dp)
                ) {
                    Text(statusText, fontSize = 24.sp, color = tint, fontWeight = FontWeight.Bold)
                    // The root badge and the feature count below appear only when both enabled and
                    // badgesVisible are true. rootGranted only chooses the badge label.
                    if (enabled && badgesVisible) {
                        Spacer(Modifier.width(8.dp))
                        StatusBadge(
                            if (rootGranted) stringResource(R.string.status_root) else stringResource(R.string.status_no_root),
                            tint
                        )
                    }
                }
                Text(
                    imeCountText,
                    fontSize = 15.sp,
                    color = LocalAppColors.current.fg,
                    modifier = Modifier.padding(top = 8.dp)
                )
                if (enabled && badgesVisible) {
                    Text(
                        stringResource(R.string.enabled_features, enabledFeatures),
                        fontSize = 15.sp,
                        color = LocalAppColors.current.fg,
                        modifier = Modifier.padding(top = 8.dp)
                    )
                }
            }
            // The drawable and tint follow enabled, and the tint is softened to 82% alpha; a null
            // contentDescription marks the icon as decorative for accessibility services.
            Icon(
                painterResource(if (enabled) R.drawable.ic_status_enabled else R.drawable.ic_status_disabled),
                contentDescription = null,
                modifier = Modifier.size(96.dp),
                tint = tint.copy(alpha = 0.82f)
            )
        }
    }
}

/**
 * Asks the system to view QQ_GROUP_URL. Any Throwable, such as ActivityNotFoundException when
 * nothing can handle the intent, is caught and ignored, so a tap can end with no visible effect.
 */
internal fun openQqGroup(ctx: Context) {
    try {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(QQ_GROUP_URL))
        ctx.startActivity(intent)
    } catch (_: Throwable) {
    }
}

/**
 * Returns true only when latest is strictly greater; latest is trimmed and loses any leading v or
 * V, while current is only trimmed. Example: "v1.10" against "1.9.5" gives [1,10] and [1,9,5], and
 * at index 1 10 > 9, so the result is true. "1.2" against "1.2.0" compares the missing third
 * segment as 0, ends equal and returns false.
 */
private fun isVersionHigher(latest: String, current: String): Boolean {
    if (latest.isEmpty()) return false
    // Each segment keeps only its leading digits, so "3-beta" reads as 3. A segment with no
    // leading digits, or with too many digits to fit an Int, reads as 0.
    fun segments(s: String) = s.split(".").map {
        it.takeWhile { ch -> ch.isDigit() }.toIntOrNull() ?: 0
    }
    val latestParts = segments(latest.trim().trimStart('v', 'V'))
    val currentParts = segments(current.trim())
    // The shorter list is padded with zeros through getOrElse.
    val max = maxOf(latestParts.size, currentParts.size).coerceAtMost(MAX_SEGMENTS)
    for (i in 0 until max) {
        val l = latestParts.getOrElse(i) { 0 }
        val c = currentParts.getOrElse(i) { 0 }
        if (l > c) return true
        if (l < c) return false
    }
    return false
}

/**
 * Minimum clipboard version. It is parsed with toInt, so every segment must stay a plain integer.
 */
private const val MIN_PHRASE_VERSION = "5.7.8"

/**
 * Returns true when version is lower than MIN_PHRASE_VERSION, using the same digit-prefix parsing
 * as isVersionHigher but no segment cap. Example: "5.7" reads as [5,7], and its missing third
 * segment counts as 0 < 8, so the result is true. "5.7.10" has 10 > 8 at index 2, so the result is
 * false. An empty or non-numeric version parses to [0] and is reported as outdated.
 */
private fun isVersionOutdated(version: String): Boolean {
    fun segments(s: String) = s.split(".").map { it.takeWhile { ch -> ch.isDigit() }.toIntOrNull() ?: 0 }
    val cur = segments(version.trim())
    val target = MIN_PHRASE_VERSION.split(".").map { it.toInt() }
    val max = maxOf(cur.size, target.size)
    for (i in 0 until max) {
        val c = cur.getOrElse(i) { 0 }
        val t = target.getOrElse(i) { 0 }
        if (c < t) return true
        if (c > t) return false
    }
    return false
}

/**
 * Same layout as AppVersionRow, but the badge and the clickability come from isVersionOutdated,
 * and a tap opens the group link through openQqGroup.
 */
@Composable
internal fun ClipboardVersionRow(clipboardVersion: String) {
    val outdated = isVersionOutdated(clipboardVersion)
    // The context is read during composition so the click lambda can later start the activity with
    // it.
    val ctx = LocalContext.current
    val c = LocalAppColors.current
    Column(
        Modifier
            .fillMaxWidth()
            .then(
                if (outdated) Modifier.clickable { openQqGroup(ctx) }
                else Modifier
            )
            .padding(start = 20.dp, end = 20.dp, top = 12.dp, bottom = 12.dp)
    ) {
        Text(stringResource(R.string.info_clipboard_version), fontSize = 17.sp, color = c.fg)
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.padding(top = 4.dp)
        ) {
            Text(clipboardVersion, fontSize = 15.sp, color = c.fg2)
            if (outdated) {
                Spacer(Modifier.width(6.dp))
                StatusBadge(stringResource(R.string.info_clipboard_outdated), StatusOrange)
            }
        }
    }
}
