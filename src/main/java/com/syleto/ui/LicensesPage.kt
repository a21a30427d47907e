/*
 * Shows the licenses screen as a scrolling column with an intro text and a card of tappable rows,
 * one per library, under a top bar that blurs the content scrolling beneath it. The column is both
 * the haze source and the layer backdrop. The bar applies the haze effect, and the snackbar host
 * receives the backdrop. Row taps and the back button only call the supplied callbacks, so link
 * opening and navigation stay with the caller.
 */
package com.syleto.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.kyant.backdrop.backdrops.layerBackdrop
import com.kyant.backdrop.backdrops.rememberLayerBackdrop
import com.syleto.R
import dev.chrisbanes.haze.HazeProgressive
import dev.chrisbanes.haze.HazeTint
import dev.chrisbanes.haze.hazeEffect
import dev.chrisbanes.haze.hazeSource
import dev.chrisbanes.haze.rememberHazeState
import top.yukonga.miuix.kmp.basic.BasicComponent
import top.yukonga.miuix.kmp.basic.Card
import top.yukonga.miuix.kmp.basic.CardDefaults
import top.yukonga.miuix.kmp.basic.Icon
import top.yukonga.miuix.kmp.basic.IconButton
import top.yukonga.miuix.kmp.basic.SmallTopAppBar
import top.yukonga.miuix.kmp.basic.SmallTopAppBarHeight
import top.yukonga.miuix.kmp.basic.Text

/**
 * Blur radius in dp for the haze behind the top bar; it is converted with .dp where it is used.
 */
private const val BAR_BLUR_DP = 16f

/**
 * The blurred bar is tinted with the page background color at this alpha, 0.30.
 */
private const val BAR_TINT_ALPHA = 0.30f

/**
 * Added to SmallTopAppBarHeight, so the first content starts 20 dp below the bar.
 */
private const val BAR_CONTENT_GAP_DP = 20

private const val URL_MIUIX = "https://github.com/compose-miuix-ui/miuix"

private const val URL_LIBXPOSED = "https://github.com/libxposed/api"

private const val URL_DEXKIT = "https://github.com/LuckyPray/DexKit"

private const val URL_COMPOSE = "https://developer.android.com/jetpack/compose"

private const val URL_HAZE = "https://github.com/chrisbanes/haze"

private const val URL_BACKDROP = "https://github.com/Kyant0/AndroidLiquidGlass"

private const val URL_KOTLIN = "https://www.kotlincn.net/"

/**
 * Unlike the other links, this one is internal and so visible to the whole module.
 */
internal const val URL_MIUI_IME = "https://github.com/RC1844/MIUI_IME_Unlock"

/**
 * Both callbacks are only invoked from inside the page: onBack from the bar's icon button, and
 * onOpenLink with a row's url.
 */
@Composable
fun LicensesPage(onBack: () -> Unit, onOpenLink: (String) -> Unit) {
    val colors = LocalAppColors.current
    val pageBg = pageBackgroundColor()
    // This one haze state links the content column, which is the source, to the top bar, which is
    // the effect.
    val hazeState = rememberHazeState()
    // The content column records this backdrop, and the same backdrop is handed to
    // PageSnackbarHost.
    val backdrop = rememberLayerBackdrop()
    // The list is not remembered, so it is rebuilt on every recomposition; its order is the row
    // order in the card. DexKit and the MIUI IME entry use their own license strings, and the rest
    // share license_apache_2.
    val items = listOf(
        LicenseItem(R.string.lic_miuix_name, R.string.license_apache_2, R.string.lic_miuix_desc, URL_MIUIX),
        LicenseItem(R.string.lic_libxposed_name, R.string.license_apache_2, R.string.lic_libxposed_desc, URL_LIBXPOSED),
        LicenseItem(R.string.lic_dexkit_name, R.string.license_dexkit, R.string.lic_dexkit_desc, URL_DEXKIT),
        LicenseItem(R.string.lic_compose_name, R.string.license_apache_2, R.string.lic_compose_desc, URL_COMPOSE),
        LicenseItem(R.string.lic_haze_name, R.string.license_apache_2, R.string.lic_haze_desc, URL_HAZE),
        LicenseItem(R.string.lic_backdrop_name, R.string.license_apache_2, R.string.lic_backdrop_desc, URL_BACKDROP),
        LicenseItem(R.string.lic_kotlin_name, R.string.license_apache_2, R.string.lic_kotlin_desc, URL_KOTLIN),
        LicenseItem(R.string.lic_miui_ime_name, R.string.license_opensource, R.string.lic_miui_ime_desc, URL_MIUI_IME)
    )
    // Children draw in order: the scrolling content first, then the blurred bar over it, and the
    // snackbar host last, above both.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(pageBg)
    ) {
        // Backdrop and haze source come before verticalScroll, so they record the visible viewport
        // as it scrolls; the paddings after it pad the scrolled content instead.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .layerBackdrop(backdrop)
                .hazeSource(hazeState)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 22.dp)
                .padding(bottom = 24.dp)
        ) {
            // Padding comes before height, so the spacer is the status-bar inset plus the bar
            // height plus 20 dp; a 24 dp inset makes it 44 dp taller than the bar.
            Spacer(Modifier.statusBarsPadding().height(SmallTopAppBarHeight + BAR_CONTENT_GAP_DP.dp))
            Text(
                text = stringResource(R.string.licenses_intro),
                modifier = Modifier.padding(start = 6.dp, end = 6.dp, bottom = 12.dp),
                color = colors.fg2,
                fontSize = 13.sp
            )
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.defaultColors(color = cardContainerColor())
            ) {
                Column(modifier = Modifier.fillMaxWidth()) {
                    // Emits one LicenseRow per item in list order; an empty list would leave the
                    // card with no rows.
                    var i = 0
                    while (i < items.size) {
                        val item = items[i]
                        LicenseRow(item, onOpenLink)
                        i = i + 1
                    }
                }
            }
            // Ends the scroll content with the navigation-bar inset, so the last row can scroll
            // past that bar.
            Spacer(Modifier.navigationBarsPadding())
        }
        // Blurred top bar over the scrolling content, fading out towards its bottom edge
        Box(
            modifier = Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .hazeEffect(state = hazeState) {
                    // The background is transparent and noise is zero, so only the blur and the 30
                    // percent page-color tint show.
                    blurRadius = BAR_BLUR_DP.dp
                    backgroundColor = pageBg.copy(alpha = 0f)
                    noiseFactor = 0f
                    tints = listOf(HazeTint(pageBg.copy(alpha = BAR_TINT_ALPHA)))
                    // The mask is opaque black at the top and fully transparent at the bottom, so
                    // the effect is full at the bar's top edge and fades to none at its lower
                    // edge.
                    progressive = HazeProgressive.Brush(
                        Brush.verticalGradient(
                            0f to Color.Black,
                            1f to Color.Black.copy(alpha = 0f)
                        )
                    )
                }
        ) {
            // The bar color has zero alpha, so the haze on the wrapping Box shows through behind
            // the title and icon.
            SmallTopAppBar(
                title = stringResource(R.string.licenses_title),
                color = pageBg.copy(alpha = 0f),
                titleColor = colors.fg,
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        // This is the same chevron the rows use, turned 180 degrees to point back.
                        Icon(
                            painter = painterResource(R.drawable.ic_chevron),
                            contentDescription = null,
                            modifier = Modifier
                                .size(24.dp)
                                .rotate(180f),
                            tint = colors.fg
                        )
                    }
                }
            )
        }
        // Placed last in the Box, so it draws above both the content and the bar.
        PageSnackbarHost(backdrop)
    }
}

/**
 * The whole row is clickable and passes item.url to onOpenLink. The summary joins the license and
 * description strings with a middle dot, as in "license · description".
 */
@Composable
private fun LicenseRow(item: LicenseItem, onOpenLink: (String) -> Unit) {
    val colors = LocalAppColors.current
    BasicComponent(
        modifier = Modifier
            .fillMaxWidth()
            .rowPressClickable { onOpenLink(item.url) },
        title = stringResource(item.nameRes),
        summary = stringResource(item.licenseRes) + " \u00b7 " + stringResource(item.descRes),
        rightActions = {
            Icon(
                painter = painterResource(R.drawable.ic_chevron),
                contentDescription = null,
                modifier = Modifier.size(24.dp),
                tint = colors.fg2
            )
        },
        insideMargin = PaddingValues(start = 20.dp, top = 16.dp, end = 16.dp, bottom = 16.dp)
    )
}

// The page's composable lambdas under names, for the Java holders (LegalLicensesPanel,
// LegalLicensesRenderer, PageSectionRenderer).
@Composable
internal fun LicensesBackButton(onBack: () -> Unit, colors: AppColors): Any = IconButton(onClick = onBack) { LicensesBackIcon(colors) }

/**
 * The same 24 dp back chevron that LicensesPage builds inline: rotated 180 degrees and tinted fg.
 */
@Composable
internal fun LicensesBackIcon(colors: AppColors): Any =
    Icon(painterResource(R.drawable.ic_chevron), null, Modifier.size(24.dp).rotate(180f), colors.fg)

/**
 * The unrotated row chevron in fg2, matching the right action in LicenseRow.
 */
@Composable
internal fun LicenseChevron(colors: AppColors): Any =
    Icon(painterResource(R.drawable.ic_chevron), null, Modifier.size(24.dp), colors.fg2)
