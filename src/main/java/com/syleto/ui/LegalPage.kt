/*
 * Shows a legal-documents screen: a list of three entries and a reader that renders the chosen
 * bundled text file. LegalPage holds the only shared state, the selected index, and switches
 * between LegalList and LegalReader. The parallel arrays LEGAL_ASSETS, LEGAL_TITLES and
 * LEGAL_ICONS are all read by that same index, so they must keep the same order and length.
 * LegalReader loads the asset, splits it into lines and turns simple "## " and "### " prefixes
 * into headings. Other lines go through legalRich for bold spans. The small composables at the end
 * expose the list's icons and back button as named functions that return Any.
 */
package com.syleto.ui

import androidx.activity.compose.BackHandler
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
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
import top.yukonga.miuix.kmp.theme.Colors
import top.yukonga.miuix.kmp.theme.MiuixTheme

/**
 * Gap in dp between the bottom of the overlaid top bar and the intro text; it is kept as an Int
 * and converted with .dp where it is used.
 */
private const val LEGAL_BAR_GAP_DP = 20
/**
 * Alpha of the page-background tint laid over the blurred bar, so 0.3 lets most of the blurred
 * content show through.
 */
private const val LEGAL_BAR_TINT_ALPHA = 0.3f

/**
 * Entry i here, in LEGAL_TITLES and in LEGAL_ICONS describes the same document, so any index
 * coming from the list must be in 0 until 3.
 */
private val LEGAL_ASSETS = arrayOf(
    "legal/user_agreement.txt",
    "legal/disclaimer.txt",
    "legal/privacy_policy.txt"
)

private val LEGAL_TITLES = intArrayOf(
    R.string.agreement_user,
    R.string.agreement_disclaimer,
    R.string.agreement_privacy
)

private val LEGAL_ICONS = intArrayOf(
    R.drawable.ic_agreement,
    R.drawable.ic_disclaimer,
    R.drawable.ic_privacy
)

/**
 * Blur radius for the haze effect behind the top bar.
 */
private val LEGAL_BAR_BLUR_DP = 16.dp

/**
 * Switches between the document list and the reader on one remembered index. The reader's back
 * arrow and the system back both reset it to -1, so closing a document returns to the list rather
 * than calling onBack.
 */
@Composable
fun LegalPage(onBack: () -> Unit) {
    // -1 shows the list, otherwise the index of the opened document
    var selected by remember { mutableIntStateOf(-1) }
    // Enabled only while a document is open, so system back on the list falls through to whatever
    // handler sits outside this page.
    BackHandler(enabled = selected >= 0) { selected = -1 }
    if (selected >= 0) {
        LegalReader(selected, onBack = { selected = -1 })
    } else {
        LegalList(onBack, onSelect = { selected = it })
    }
}

/**
 * Draws a scrolling list under a translucent top bar. The column is both the haze source and the
 * backdrop layer, and the bar box placed over it blurs whatever has scrolled beneath it.
 */
@Composable
internal fun LegalList(onBack: () -> Unit, onSelect: (Int) -> Unit) {
    val colors = MiuixTheme.colorScheme
    val pageBackground = pageBackgroundColor()
    val hazeState = rememberHazeState()
    val backdrop = rememberLayerBackdrop()
    Box(Modifier.fillMaxSize().background(pageBackground)) {
        Column(
            Modifier
                .fillMaxSize()
                .layerBackdrop(backdrop)
                .hazeSource(hazeState)
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 22.dp)
                .padding(bottom = 24.dp)
        ) {
            // Pushes the first item below the overlaid top bar: status bar inset plus kmp.basic.SmallTopAppBarHeight
            // plus the 20 dp gap, since the bar is drawn over this column rather than above it.
            Spacer(Modifier.statusBarsPadding().height(SmallTopAppBarHeight + LEGAL_BAR_GAP_DP.dp))
            Text(
                text = stringResource(R.string.legal_intro),
                modifier = Modifier.padding(start = 6.dp, end = 6.dp, bottom = 12.dp),
                color = colors.onSurfaceVariantSummary,
                fontSize = 13.sp
            )
            Card(
                modifier = Modifier.fillMaxWidth(),
                colors = CardDefaults.defaultColors(color = cardContainerColor())
            ) {
                Column(Modifier.fillMaxWidth()) {
                    // One row per asset; the row index is passed to onSelect and also picks the
                    // matching title and icon.
                    for (index in LEGAL_ASSETS.indices) {
                        BasicComponent(
                            modifier = Modifier.fillMaxWidth().rowPressClickable { onSelect(index) },
                            title = stringResource(LEGAL_TITLES[index]),
                            leftAction = {
                                Icon(
                                    painter = painterResource(LEGAL_ICONS[index]),
                                    contentDescription = null,
                                    modifier = Modifier.size(24.dp),
                                    tint = colors.onSurfaceVariantSummary
                                )
                            },
                            rightActions = {
                                Icon(
                                    painter = painterResource(R.drawable.ic_chevron),
                                    contentDescription = null,
                                    modifier = Modifier.size(24.dp),
                                    tint = colors.onSurfaceVariantSummary
                                )
                            },
                            insideMargin = PaddingValues(start = 20.dp, top = 16.dp, end = 16.dp, bottom = 16.dp)
                        )
                    }
                }
            }
            // Lets the last card scroll clear of the navigation bar.
            Spacer(Modifier.navigationBarsPadding())
        }
        // Drawn after the column so it sits on top; TopCenter alignment pins it while the content
        // scrolls underneath.
        Box(
            Modifier
                .align(Alignment.TopCenter)
                .fillMaxWidth()
                .hazeEffect(hazeState) {
                    blurRadius = LEGAL_BAR_BLUR_DP
                    // Transparent base, so only the blur and the tint below colour the bar.
                    backgroundColor = pageBackground.copy(alpha = 0f)
                    noiseFactor = 0f
                    tints = listOf(HazeTint(pageBackground.copy(alpha = LEGAL_BAR_TINT_ALPHA)))
                    // Blur fades out towards the bottom edge of the bar
                    progressive = HazeProgressive.Brush(
                        Brush.verticalGradient(
                            0f to Color.Black,
                            1f to Color.Black.copy(alpha = 0f)
                        )
                    )
                }
        ) {
            // The bar's own colour is fully transparent, so its visible background comes entirely
            // from the haze effect around it.
            SmallTopAppBar(
                title = stringResource(R.string.legal_page_title),
                color = pageBackground.copy(alpha = 0f),
                titleColor = colors.onBackground,
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            painter = painterResource(R.drawable.ic_chevron),
                            contentDescription = null,
                            modifier = Modifier.size(24.dp).rotate(180f),
                            tint = colors.onBackground
                        )
                    }
                }
            )
        }
        // Receives the backdrop captured from the column's layer.
        PageSnackbarHost(backdrop)
    }
}

/**
 * Shows one document with a fixed header and a scrolling body. index must be a valid position in
 * the parallel arrays; an out-of-range index fails at the title lookup, before any read.
 */
@Composable
internal fun LegalReader(index: Int, onBack: () -> Unit) {
    val colors = MiuixTheme.colorScheme
    val context = LocalContext.current
    val title = stringResource(LEGAL_TITLES[index])
    // Reads the asset once per index and keeps it across recompositions. Any exception while
    // opening or reading is caught, which leaves the body blank.
    val text = remember(index) {
        runCatching {
            context.assets.open(LEGAL_ASSETS[index]).bufferedReader().use { it.readText() }
        }.getOrDefault("")
    }
    Box(Modifier.fillMaxSize().background(pageBackgroundColor())) {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            // The title is padded 64 dp on each side so it cannot run under the 40 dp back target,
            // which starts 10 dp in and ends at 50 dp.
            Box(Modifier.fillMaxWidth().height(52.dp), contentAlignment = Alignment.Center) {
                Text(
                    text = title,
                    modifier = Modifier.padding(horizontal = 64.dp),
                    color = colors.onBackground,
                    fontSize = 17.sp,
                    fontWeight = FontWeight.SemiBold,
                    maxLines = 1
                )
                Box(
                    Modifier
                        .align(Alignment.CenterStart)
                        .padding(start = 10.dp)
                        .size(40.dp)
                        .rowPressClickable(onBack),
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        painter = painterResource(R.drawable.ic_chevron),
                        contentDescription = null,
                        modifier = Modifier.size(24.dp).rotate(180f),
                        tint = colors.onBackground
                    )
                }
            }
            Column(
                Modifier
                    .fillMaxSize()
                    .verticalScroll(rememberScrollState())
                    .padding(start = 20.dp, top = 6.dp, end = 20.dp, bottom = 28.dp)
            ) {
                // Splitting on "\n" alone is enough, because the trim below also strips a trailing
                // "\r" from CRLF files.
                for (raw in text.split("\n")) {
                    val line = raw.trim()
                    when {
                        // Blank lines become a fixed 6 dp gap rather than an empty Text.
                        line.isBlank() -> Spacer(Modifier.height(6.dp))
                        // "### x" does not match here, since its third character is '#' rather
                        // than a space, so the two heading cases never overlap.
                        line.startsWith("## ") -> Text(
                            text = line.removePrefix("## ").trimStart(),
                            modifier = Modifier.padding(top = 8.dp, bottom = 6.dp),
                            color = colors.onBackground,
                            fontSize = 19.sp,
                            fontWeight = FontWeight.Bold
                        )
                        line.startsWith("### ") -> Text(
                            text = line.removePrefix("### ").trimStart(),
                            modifier = Modifier.padding(top = 12.dp, bottom = 4.dp),
                            color = colors.onBackground,
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold
                        )
                        else -> {
                            // Keyed only on the line text, so the colour captured on first build
                            // is reused while the line stays the same.
                            val rich = remember(line) { legalRich(line, colors.onBackground) }
                            Text(
                                text = rich,
                                modifier = Modifier.padding(bottom = 2.dp),
                                color = colors.onBackground,
                                fontSize = 14.5.sp,
                                lineHeight = 22.sp
                            )
                        }
                    }
                }
            }
        }
    }
}

// Renders text between "**" pairs in bold; an unmatched "**" is kept as plain text.
private fun legalRich(text: String, color: Color): AnnotatedString = buildAnnotatedString {
    // Walks the string pair by pair: start marks the first unprocessed character, and open and
    // close mark the delimiters. For "a **b** c" this finds open 2, boldStart 4 and close 5, which
    // gives plain "a " and bold "b". start then becomes 7 and no further pair is found.
    var start = 0
    while (true) {
        val open = text.indexOf("**", start)
        if (open < 0) break
        val boldStart = open + 2
        val close = text.indexOf("**", boldStart)
        // With no closing marker the loop stops before emitting anything from start, so the tail
        // append below keeps the lone marker as written; "a **b" comes out whole.
        if (close < 0) break
        withStyle(SpanStyle(color = color)) {
            append(text.substring(start, open))
        }
        withStyle(SpanStyle(color = color, fontWeight = FontWeight.Bold)) {
            append(text.substring(boldStart, close))
        }
        // Moves past the closing marker. For "**a****b**" the next search from 5 finds an opening
        // marker right at start, giving bold "a" then bold "b" with an empty plain run between.
        start = close + 2
    }
    // Appends only when characters remain, so text that ends on a closing marker adds no empty
    // span.
    if (start < text.length) {
        withStyle(SpanStyle(color = color)) {
            append(text.substring(start))
        }
    }
}

// The list's composable lambdas under names, for the Java holders (LegalLicensesPanel,
// LegalLicensesRenderer, PageSectionRenderer, AboutLegalRenderer).
@Composable
internal fun LegalBackButton(onBack: () -> Unit, colors: Colors): Any = IconButton(onClick = onBack) { LegalBackIcon(colors) }

/**
 * The same chevron as the list's right arrow, turned 180 degrees to point back, in the
 * onBackground colour used for the bar title.
 */
@Composable
internal fun LegalBackIcon(colors: Colors): Any =
    Icon(painterResource(R.drawable.ic_chevron), null, Modifier.size(24.dp).rotate(180f), colors.onBackground)

/**
 * An unrotated chevron in the summary colour, matching the right action of each list row.
 */
@Composable
internal fun LegalChevron(colors: Colors): Any =
    Icon(painterResource(R.drawable.ic_chevron), null, Modifier.size(24.dp), colors.onSurfaceVariantSummary)

/**
 * index must be in 0 until 3, the size of LEGAL_ICONS. Each of these helpers returns the wrapped
 * composable's Unit result typed as Any.
 */
@Composable
internal fun LegalIcon(index: Int, colors: Colors): Any =
    Icon(painterResource(LEGAL_ICONS[index]), null, Modifier.size(24.dp), colors.onSurfaceVariantSummary)
