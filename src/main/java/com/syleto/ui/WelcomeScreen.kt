/*
 * Runs the first-run setup as full-screen pages selected by one index that the caller owns.
 * WelcomeFlow keeps the other flow state: agreement ticked, code accepted, dialog open and the
 * open document. Each page gets callbacks that write this state through helpers such as nextPage
 * and continueIfSet, so the agreement and code pages hold until their flag is set. The code dialog
 * and the legal reader are drawn over the page and take the activity's back action while shown.
 * Every page uses PageFrame with a pinned Footer.
 */
package com.syleto.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syleto.R
import top.yukonga.miuix.kmp.basic.Icon
import top.yukonga.miuix.kmp.basic.Text

/**
 * First-run welcome flow: intro, language, readiness checks, notices, agreements, agreement code
 * and done. [WelcomeFlow] moves between the pages by writing page; the pages only draw.
 */

private const val PAGE_INTRO = 0
/**
 * The numeric order is the page order: nextPage adds 1 and previousPage subtracts 1, so inserting
 * a page means renumbering the later ones. PAGE_DONE is never matched by name; WelcomeFlow's else
 * branch shows DonePage for it.
 */
private const val PAGE_LANGUAGE = 1
private const val PAGE_PREP = 2
private const val PAGE_NOTICE = 3
private const val PAGE_AGREEMENT = 4
private const val PAGE_CODE = 5
private const val PAGE_DONE = 6

// The line of the user agreement that holds the agreement code, after this label.
private const val USER_AGREEMENT = "legal/user_agreement.txt"
/**
 * Compared with each trimmed line as a case-sensitive prefix, so a line with markup such as **
 * before the label is not found.
 */
private const val CODE_LABEL = "Agreement code:"

// The page behind an open dialog fades to this alpha.
private const val BACK_ALPHA = 0.35f
/**
 * graphicsLayer's shadowElevation is in pixels, so this is 24 px at any screen density.
 */
private const val READER_ELEVATION = 24f

/** User agreement text, read by WelcomeFlow from the assets; submitCode takes the code from it. */
private var userAgreement = ""

/**
 * page is hoisted, so the caller decides where the flow starts. The other flags live in remember
 * and start over if WelcomeFlow leaves composition. The device status arguments are only displayed
 * by PrepPage and never stop the user from moving on.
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
    logoPhoto: Int,
    onLanguageSelect: (Int) -> Unit,
    onFinish: () -> Unit,
) {
    val colors = LocalAppColors.current
    val context = LocalContext.current
    val agreed = remember { mutableStateOf(false) }
    val codeAccepted = remember { mutableStateOf(false) }
    val codeDialog = remember { mutableStateOf(false) }
    // Index of the legal document open in the reader, -1 for none.
    val reader = remember { mutableIntStateOf(-1) }
    LaunchedEffect(context) {
        // Fills the file-level text shared by all WelcomeFlow instances. A missing asset or read
        // error leaves "" instead of throwing. While the text is "", including before this read
        // finishes, submitCode finds no code and accepts nothing.
        userAgreement = runCatching {
            context.assets.open(USER_AGREEMENT).bufferedReader().use { it.readText() }
        }.getOrDefault("")
    }
    Box(Modifier.fillMaxSize().background(colors.bg)) {
        // The fading layer is added only while the dialog shows, so the page draws at BACK_ALPHA
        // behind it and at full opacity otherwise.
        Box(Modifier.fillMaxSize().then(if (codeDialog.value) Modifier.graphicsLayer { fadedPageLayer() } else Modifier)) {
            // Pages get callbacks rather than state, so they only draw. The else branch covers
            // PAGE_DONE and any unlisted value.
            when (page.value) {
                PAGE_INTRO -> IntroPage(logoPhoto) { nextPage(page) }
                // The current language mode, read during composition, becomes the selected row
                // index in LanguagePage's option order.
                PAGE_LANGUAGE -> LanguagePage(
                    AppConfig.getLangMode(context), onLanguageSelect, { nextPage(page) }, { previousPage(page) }
                )
                PAGE_PREP -> PrepPage(
                    hyperOsVersion, androidVersion, moduleActive, hasRoot, gestureLineHidden, multiKeyboard,
                    { nextPage(page) }, { previousPage(page) }
                )
                PAGE_NOTICE -> NoticePage({ nextPage(page) }, { previousPage(page) })
                // Ticking writes agreed through setFlowFlag, and a document tap opens the reader
                // at that index. Next goes through continueIfSet, so it does nothing until agreed
                // is true.
                PAGE_AGREEMENT -> AgreementPage(
                    agreed.value, { setFlowFlag(agreed, it) }, { openDocument(reader, it) },
                    { continueIfSet(agreed, page) }, { previousPage(page) }
                )
                // Same gating as the agreement page: only the dialog sets codeAccepted, and only
                // after that does Next move on.
                PAGE_CODE -> CodeStep(
                    codeAccepted.value, { openCodeDialog(codeDialog) }, { continueIfSet(codeAccepted, page) },
                    { previousPage(page) }
                )
                else -> DonePage(logoPhoto, onFinish)
            }
        }
        // Children of the outer Box are drawn in order, so the touch blocker and the dialog sit
        // above the faded page.
        if (codeDialog.value) {
            // Takes the taps meant for the faded page behind the dialog.
            Box(Modifier.fillMaxSize().pointerInput(Unit, WelcomeFlowPointerHandler))
            val onClose: () -> Unit = { closeCodeDialog(codeDialog) }
            // Keyed on Unit: bound once when the dialog enters composition and disposed when
            // codeDialog turns false and this block leaves.
            DisposableEffect(Unit) { bindConsumeBack(onClose) }
            // On a match, submitCode closes the dialog itself, so the dialog needs no separate
            // close after submitting.
            CodeDialog(stringResource(R.string.agreement_code), onClose) { submitCode(codeDialog, codeAccepted, it) }
        }
        if (reader.intValue >= 0) {
            val onClose: () -> Unit = { closeDocument(reader) }
            DisposableEffect(Unit) { bindConsumeBack(onClose) }
            // LegalReader gets the index set by openDocument: 0 user agreement, 1 disclaimer, 2
            // privacy, in AgreementPage's order.
            Box(Modifier.fillMaxSize().graphicsLayer { readerLayer() }) { LegalReader(reader.intValue, onClose) }
        }
    }
}

/**
 * No upper bound is applied; the index stops at PAGE_DONE because DonePage's footer calls
 * onFinish, not nextPage.
 */
fun nextPage(page: MutableState<Int>): Any {
    page.value = page.value + 1
    return Unit
}

fun previousPage(page: MutableState<Int>): Any {
    // Example: from PAGE_INTRO (0) the result -1 is raised back to 0. IntroPage shows no Back
    // button anyway.
    page.value = (page.value - 1).coerceAtLeast(PAGE_INTRO)
    return Unit
}

/** Next page only once flag (agreements read, code accepted) is set. */
fun continueIfSet(flag: MutableState<Boolean>, page: MutableState<Int>): Any {
    // Example: on PAGE_AGREEMENT (4) with agreed false, the page stays 4; once agreed is true, the
    // same tap makes it 5.
    if (flag.value) nextPage(page)
    return Unit
}

fun setFlowFlag(flag: MutableState<Boolean>, value: Boolean): Any {
    flag.value = value
    return Unit
}

fun openCodeDialog(dialog: MutableState<Boolean>): Any {
    dialog.value = true
    return Unit
}

fun closeCodeDialog(dialog: MutableState<Boolean>): Any {
    dialog.value = false
    return Unit
}

/**
 * AgreementPage passes 0, 1 or 2, and any value of 0 or more makes WelcomeFlow show the reader.
 */
fun openDocument(reader: MutableIntState, index: Int): Any {
    reader.intValue = index
    return Unit
}

fun closeDocument(reader: MutableIntState): Any {
    reader.intValue = -1
    return Unit
}

/**
 * While an overlay is open, the activity's back closes it (WelcomeNavigationBridge.consumeBack);
 * the disposable hands back goes on when the overlay leaves.
 */
fun DisposableEffectScope.bindConsumeBack(onClose: () -> Unit): DisposableEffectResult {
    // The assignment replaces any handler set before, so back reaches only the overlay bound most
    // recently.
    WelcomeNavigationBridge.consumeBack = onClose
    return ConsumeOverlayBackDisposable(onClose)
}

/**
 * The agreement code proves the user agreement was read: it is the phrase on the agreement's
 * "Agreement code:" line. A match closes the dialog and accepts the code; otherwise both stay.
 */
fun submitCode(dialog: MutableState<Boolean>, accepted: MutableState<Boolean>, input: String) {
    // Takes the first line that starts with the label once trimmed, then strips ** markers and
    // outer spaces from the rest. Example: "Agreement code: **Green Lamp**" yields "Green Lamp",
    // and typing " green lamp " matches. With no such line, the chain yields null and orEmpty
    // turns it into "".
    val code = userAgreement.lineSequence().firstOrNull { it.trim().startsWith(CODE_LABEL) }
        ?.substringAfter(CODE_LABEL)?.replace("**", "")?.trim().orEmpty()
    // The empty check stops an empty typed code from matching an empty expected one, so an unread
    // or codeless agreement never accepts.
    if (code.isEmpty() || !input.trim().equals(code, ignoreCase = true)) return
    // On a mismatch, neither state changes, so the dialog stays open with the message CodeDialog
    // set before the call.
    accepted.value = true
    dialog.value = false
}

/** The typed code starts empty each time the dialog opens. */
fun newCodeInput(): MutableState<String> = mutableStateOf("")

fun GraphicsLayerScope.fadedPageLayer() {
    // Set inside the layer block, so the fade is applied when drawing, without recomposing the
    // page.
    alpha = BACK_ALPHA
}

fun GraphicsLayerScope.readerLayer() {
    shadowElevation = READER_ELEVATION
}

/**
 * Stores the height in pixels; PageFrame converts it back to dp for its bottom gap.
 */
fun measureHeight(height: MutableFloatState, coordinates: LayoutCoordinates): Any {
    height.floatValue = coordinates.size.height.toFloat()
    return Unit
}

/**
 * Common page frame: title and subtitle, the scrolling content, and the footer over the bottom.
 * The content ends with a gap as tall as the footer, so its last item scrolls clear of it.
 */
@Composable
private fun PageFrame(
    title: String,
    subtitle: String,
    footer: @Composable () -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    val colors = LocalAppColors.current
    // Footer height in pixels. It is 0 until the footer is first laid out, so on the first frame
    // the bottom gap is only the extra 16 dp.
    val footerHeight = remember { mutableFloatStateOf(0f) }
    Box(Modifier.fillMaxSize()) {
        // statusBarsPadding comes before verticalScroll, so the inset stays fixed at the top. The
        // paddings after it belong to the scrolled content and move with it.
        Column(
            Modifier
                .fillMaxSize()
                .statusBarsPadding()
                .verticalScroll(rememberScrollState())
                .padding(horizontal = 24.dp)
                .padding(top = 24.dp)
        ) {
            // IntroPage and DonePage pass empty strings, so they get no heading text, only the 20
            // dp gap.
            if (title.isNotEmpty()) Text(title, fontSize = 30.sp, color = colors.fg, fontWeight = FontWeight.Bold)
            if (subtitle.isNotEmpty()) {
                Text(subtitle, fontSize = 14.sp, color = colors.fg2, modifier = Modifier.padding(top = 4.dp))
            }
            Spacer(Modifier.height(20.dp))
            content()
            // Converts the measured pixels to dp with the current density and adds 16 dp. Example:
            // a 252 px footer at density 3 gives 84 dp, so the gap is 100 dp.
            Spacer(Modifier.height(with(LocalDensity.current) { footerHeight.floatValue.toDp() } + 16.dp))
        }
        // Declared after the column, so it is drawn over the scrolling content, and its bg fill
        // hides what scrolls beneath. onGloballyPositioned is placed before the insets and
        // padding, so the measured height includes the navigation bar and the 16 dp above and
        // below.
        Box(
            Modifier
                .align(Alignment.BottomCenter)
                .fillMaxWidth()
                .background(colors.bg)
                .onGloballyPositioned { measureHeight(footerHeight, it) }
                .navigationBarsPadding()
                .padding(horizontal = 24.dp, vertical = 16.dp)
        ) { footer() }
    }
}

@Composable
fun IntroPage(photo: Int, onStart: () -> Unit) {
    val colors = LocalAppColors.current
    // The first page has no Back. ready is true, so Start is always drawn as the main button.
    PageFrame("", "", { Footer(stringResource(R.string.welcome_start), onStart, colors, true) }) {
        WelcomeLogo(photo)
        Text(stringResource(R.string.welcome_title), fontSize = 16.sp, color = colors.fg2, modifier = Modifier.padding(top = 20.dp))
        Text(stringResource(R.string.welcome_brand), fontSize = 34.sp, color = colors.fg, fontWeight = FontWeight.Bold)
        Text(stringResource(R.string.wn_subtitle), fontSize = 14.sp, color = colors.fg2, modifier = Modifier.padding(top = 4.dp))
        Spacer(Modifier.height(16.dp))
        DescBox()
        Spacer(Modifier.height(22.dp))
        WelcomeSectionLabel(stringResource(R.string.wn_section_features))
        WelcomeCard { IntroFeatures(colors) }
    }
}

@Composable
fun ColumnScope.IntroFeatures(colors: AppColors) {
    GlyphRow(GlyphKind.CLIPBOARD, GlyphTone.BLUE, stringResource(R.string.wn_feature_clipboard), stringResource(R.string.wn_feature_clipboard_sub))
    WelcomeDivider(colors)
    GlyphRow(GlyphKind.SYNC, GlyphTone.GREEN, stringResource(R.string.wn_feature_sync), stringResource(R.string.wn_feature_sync_sub))
    WelcomeDivider(colors)
    GlyphRow(GlyphKind.KEYBOARD, GlyphTone.AMBER, stringResource(R.string.wn_feature_fullscreen), stringResource(R.string.wn_feature_fullscreen_sub))
}

@Composable
private fun LanguagePage(selected: Int, onSelect: (Int) -> Unit, onNext: () -> Unit, onBack: () -> Unit) {
    val colors = LocalAppColors.current
    // Same order as Settings: 0 follows the system, 1 Chinese, 2 English.
    val options = listOf(R.string.opt_default, R.string.opt_zh, R.string.opt_en)
    PageFrame(stringResource(R.string.prep_language), "", { Footer(stringResource(R.string.welcome_next), onNext, colors, true, onBack) }) {
        WelcomeCard {
            // Dividers go only between rows, never above the first.
            options.forEachIndexed { index, option ->
                if (index > 0) WelcomeDivider(colors)
                // The whole row is the tap target and reports its index, which the caller turns
                // into a language mode.
                Row(
                    Modifier.fillMaxWidth().clickable { onSelect(index) }.padding(horizontal = 16.dp, vertical = 14.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    WelcomeGlyph(GlyphKind.LANG, GlyphTone.BLUE)
                    Text(stringResource(option), fontSize = 16.sp, color = colors.fg, modifier = Modifier.padding(start = 14.dp).weight(1f))
                    // Marks the row whose index equals selected; a value outside 0..2 marks none.
                    if (index == selected) WelcomeGlyph(GlyphKind.CHECK, GlyphTone.GREEN)
                }
            }
        }
    }
}

@Composable
private fun PrepPage(
    hyperOsVersion: String,
    androidVersion: String,
    moduleActive: Boolean,
    hasRoot: Boolean,
    gestureLineHidden: Boolean,
    multiKeyboard: Boolean,
    onNext: () -> Unit,
    onBack: () -> Unit,
) {
    val colors = LocalAppColors.current
    // Shown in place of a version when the caller passes an empty string.
    val unknown = stringResource(R.string.prep_unknown)
    PageFrame(
        stringResource(R.string.prep_title), stringResource(R.string.wn_prep_subtitle),
        { Footer(stringResource(R.string.welcome_next), onNext, colors, true, onBack) }
    ) {
        WelcomeSectionLabel(stringResource(R.string.wn_section_checks))
        WelcomeCard {
            ValueRow(stringResource(R.string.prep_hyperos), hyperOsVersion.ifEmpty { unknown })
            WelcomeDivider(colors)
            ValueRow(stringResource(R.string.prep_android), androidVersion.ifEmpty { unknown })
            WelcomeDivider(colors)
            // The title changes with the state while the subtitle stays fixed; the module and root
            // rows both use the SHIELD glyph.
            CheckRow(GlyphKind.SHIELD, stringResource(if (moduleActive) R.string.prep_activate else R.string.wn_activate_title), stringResource(R.string.wn_activate_sub), moduleActive)
            WelcomeDivider(colors)
            CheckRow(GlyphKind.SHIELD, stringResource(if (hasRoot) R.string.prep_root else R.string.wn_root_title), stringResource(R.string.wn_root_sub), hasRoot)
            WelcomeDivider(colors)
            CheckRow(GlyphKind.GESTURE, stringResource(R.string.prep_gesture_line), stringResource(R.string.prep_gesture_line_sub), gestureLineHidden)
            WelcomeDivider(colors)
            CheckRow(GlyphKind.KEYBOARD, stringResource(R.string.prep_multi_keyboard), stringResource(R.string.prep_multi_keyboard_sub), multiKeyboard)
        }
        Spacer(Modifier.height(22.dp))
        WelcomeSectionLabel(stringResource(R.string.wn_section_status))
        WelcomeCard {
            // Repeats the checks as feature readiness. Clipboard and sync depend only on
            // moduleActive, full-screen on moduleActive and multiKeyboard, and gesture on
            // gestureLineHidden.
            CheckRow(GlyphKind.CLIPBOARD, stringResource(R.string.wn_status_clipboard), stringResource(R.string.wn_status_clipboard_sub), moduleActive)
            WelcomeDivider(colors)
            CheckRow(GlyphKind.SYNC, stringResource(R.string.wn_status_sync), stringResource(R.string.wn_status_sync_sub), moduleActive)
            WelcomeDivider(colors)
            CheckRow(GlyphKind.KEYBOARD, stringResource(R.string.wn_status_fullscreen), stringResource(R.string.wn_status_fullscreen_sub), moduleActive && multiKeyboard)
            WelcomeDivider(colors)
            CheckRow(GlyphKind.GESTURE, stringResource(R.string.wn_status_gesture), stringResource(R.string.wn_status_gesture_sub), gestureLineHidden)
        }
        Text(stringResource(R.string.wn_prep_note), fontSize = 13.sp, color = colors.fg3, modifier = Modifier.padding(start = 6.dp, top = 12.dp))
    }
}

@Composable
private fun NoticePage(onNext: () -> Unit, onBack: () -> Unit) {
    val colors = LocalAppColors.current
    // Always ready: the notices need no confirmation before the user goes on.
    PageFrame(stringResource(R.string.wn_section_notice), "", { Footer(stringResource(R.string.wn_begin), onNext, colors, true, onBack) }) {
        WelcomeCard {
            NoticeLine(stringResource(R.string.wn_notice_1))
            WelcomeDivider(colors)
            NoticeLine(stringResource(R.string.wn_notice_2))
            WelcomeDivider(colors)
            NoticeLine(stringResource(R.string.wn_notice_3))
        }
    }
}

@Composable
private fun AgreementPage(
    agreed: Boolean,
    onAgreedChange: (Boolean) -> Unit,
    onOpen: (Int) -> Unit,
    onNext: () -> Unit,
    onBack: () -> Unit,
) {
    val colors = LocalAppColors.current
    // ready = agreed only picks the button's colours. Its tap still reaches onNext, where
    // continueIfSet ignores it until agreed is true.
    PageFrame(
        stringResource(R.string.agreement_title), stringResource(R.string.wn_agreement_subtitle),
        { Footer(stringResource(R.string.wn_agree_continue), onNext, colors, agreed, onBack) }
    ) {
        WelcomeSectionLabel(stringResource(R.string.wn_agree_sub))
        // The same three documents, in the same order, as the legal page's reader.
        WelcomeCard {
            // Indices 0, 1 and 2 go to openDocument and on to LegalReader.
            DocRow(stringResource(R.string.agreement_user), { onOpen(0) }, colors)
            WelcomeDivider(colors)
            DocRow(stringResource(R.string.agreement_disclaimer), { onOpen(1) }, colors)
            WelcomeDivider(colors)
            DocRow(stringResource(R.string.agreement_privacy), { onOpen(2) }, colors)
        }
        Spacer(Modifier.height(16.dp))
        WelcomeCard { AgreementTerms(colors) }
        // clickable sits between the two paddings: the 16 dp top gap is outside the tap area, and
        // the 6 dp around the row is inside it.
        Row(
            Modifier.fillMaxWidth().padding(top = 16.dp).clickable { onAgreedChange(!agreed) }.padding(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A filled accent circle when agreed, otherwise an empty ring in fg3.
            Box(
                Modifier.size(22.dp).clip(CircleShape).background(if (agreed) colors.accent else Color.Transparent)
                    .border(2.dp, if (agreed) colors.accent else colors.fg3, CircleShape)
            )
            Text(stringResource(R.string.agreement_read), fontSize = 15.sp, color = colors.fg, modifier = Modifier.padding(start = 12.dp))
        }
    }
}

@Composable
fun ColumnScope.AgreementTerms(colors: AppColors) {
    GlyphRow(GlyphKind.DOC, GlyphTone.GREEN, stringResource(R.string.wn_license), stringResource(R.string.wn_license_sub))
    WelcomeDivider(colors)
    GlyphRow(GlyphKind.SHIELD, GlyphTone.BLUE, stringResource(R.string.agreement_privacy), stringResource(R.string.wn_privacy_note))
}

@Composable
private fun CodeStep(accepted: Boolean, onEnterCode: () -> Unit, onNext: () -> Unit, onBack: () -> Unit) {
    val colors = LocalAppColors.current
    // The subtitle switches once the code is accepted, and so do the verify button's label and
    // colour.
    PageFrame(
        stringResource(R.string.agreement_code),
        stringResource(if (accepted) R.string.agreement_code_sub_done else R.string.agreement_code_sub),
        { Footer(stringResource(R.string.welcome_next), onNext, colors, accepted, onBack) }
    ) {
        WelcomeCard { CodeHint(colors) }
        Spacer(Modifier.height(16.dp))
        WelcomeButton(
            stringResource(if (accepted) R.string.wn_check_verified else R.string.wn_check_verify),
            !accepted, onEnterCode, Modifier.fillMaxWidth()
        )
    }
}

@Composable
fun ColumnScope.CodeHint(colors: AppColors) {
    GlyphRow(GlyphKind.DOC, GlyphTone.AMBER, stringResource(R.string.agreement_user), stringResource(R.string.agreement_code_prompt))
}

/**
 * The code dialog: a wrong code keeps it open with the wrong-code message, an empty one with the
 * please-enter message; submitCode closes it when the code matches.
 */
@Composable
fun CodeDialog(title: String, onDismiss: () -> Unit, onSubmit: (String) -> Unit) {
    val colors = LocalAppColors.current
    // rememberSaveable keeps the typed text across configuration changes while the dialog is
    // shown. Once the dialog leaves composition, the next opening starts from newCodeInput again.
    val input = rememberSaveable(init = ::newCodeInput)
    // Holds a string resource id. The prompt id also marks the neutral state, which is drawn in
    // fg2 instead of warn.
    val message = remember { mutableIntStateOf(R.string.agreement_code_prompt) }
    Box(Modifier.fillMaxSize().padding(24.dp), contentAlignment = Alignment.Center) {
        Column(Modifier.fillMaxWidth().clip(RoundedCornerShape(24.dp)).background(colors.panel).padding(22.dp)) {
            Text(title, fontSize = 19.sp, color = colors.fg, fontWeight = FontWeight.SemiBold)
            Text(
                stringResource(message.intValue), fontSize = 14.sp,
                color = if (message.intValue == R.string.agreement_code_prompt) colors.fg2 else colors.warn,
                modifier = Modifier.padding(top = 8.dp, bottom = 16.dp)
            )
            // The decoration draws the placeholder only while the text is empty, then calls
            // field() for the text and cursor. Without field(), the typed text would not appear.
            BasicTextField(
                input.value, { input.value = it },
                Modifier.fillMaxWidth().clip(RoundedCornerShape(12.dp)).background(colors.bg).padding(14.dp),
                textStyle = TextStyle(color = colors.fg, fontSize = 16.sp),
                singleLine = true,
                decorationBox = { field ->
                    if (input.value.isEmpty()) Text(stringResource(R.string.agreement_code_input), fontSize = 16.sp, color = colors.fg3)
                    field()
                }
            )
            Row(Modifier.padding(top = 18.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                WelcomeButton(stringResource(R.string.agreement_code_cancel), false, onDismiss, Modifier.weight(1f))
                WelcomeButton(stringResource(R.string.agreement_code_confirm), true, {
                    // isBlank also catches input made only of spaces, which shows the please-enter
                    // message and never reaches onSubmit.
                    if (input.value.isBlank()) {
                        message.intValue = R.string.agreement_code_need
                    } else {
                        // Still shown after onSubmit only when the code was wrong.
                        message.intValue = R.string.agreement_code_wrong
                        onSubmit(input.value)
                    }
                }, Modifier.weight(1f))
            }
        }
    }
}

@Composable
fun DonePage(photo: Int, onFinish: () -> Unit) {
    val colors = LocalAppColors.current
    // The last page has no Back, and its footer calls onFinish rather than nextPage.
    PageFrame("", "", { Footer(stringResource(R.string.wn_enter), onFinish, colors, true) }) {
        WelcomeLogo(photo)
        Text(stringResource(R.string.welcome_done_title), fontSize = 30.sp, color = colors.fg, fontWeight = FontWeight.Bold, modifier = Modifier.padding(top = 20.dp))
        Text(stringResource(R.string.welcome_done_welcome), fontSize = 17.sp, color = colors.fg, modifier = Modifier.padding(top = 6.dp))
        Text(stringResource(R.string.wn_done_subtitle), fontSize = 14.sp, color = colors.fg2, modifier = Modifier.padding(top = 4.dp))
    }
}

/** The logo on the intro and done pages: photo on the logo gradient, growing in once. */
@Composable
private fun WelcomeLogo(photo: Int) {
    val colors = LocalAppColors.current
    // Starts at 0.6 and animates to 1 with the default spec. The effect is keyed on Unit, so it
    // runs each time the logo enters composition, on both pages.
    val scale = remember { Animatable(0.6f) }
    LaunchedEffect(Unit) { scale.animateTo(1f) }
    // The scale layer comes before clip and background, so the rounded tile and the photo grow
    // together.
    Box(
        Modifier
            .padding(top = 24.dp)
            .size(96.dp)
            .graphicsLayer { scaleX = scale.value; scaleY = scale.value }
            .clip(RoundedCornerShape(28.dp))
            .background(Brush.linearGradient(listOf(colors.logoStart, colors.logoEnd))),
        contentAlignment = Alignment.Center
    ) {
        // contentDescription is null, so accessibility services skip the photo.
        Image(painterResource(photo), null, Modifier.size(56.dp))
    }
}

/** Next (drawn as the main button once the page is [ready]), and Back when [onBack] is given. */
@Composable
fun Footer(text: String, onNext: () -> Unit, colors: AppColors, ready: Boolean, onBack: (() -> Unit)? = null) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        if (onBack != null) {
            BackButton(onBack)
            Spacer(Modifier.width(12.dp))
        }
        // ready only chooses the primary colours; whether the tap does anything is left to the
        // onNext the page passes.
        WelcomeButton(text, ready, onNext, Modifier.weight(1f), colors)
    }
}

@Composable
fun BackButton(onClick: () -> Unit) {
    val colors = LocalAppColors.current
    Box(
        Modifier.height(52.dp).clip(RoundedCornerShape(16.dp)).background(colors.panel).clickable(onClick = onClick)
            .padding(horizontal = 20.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(stringResource(R.string.wn_back), fontSize = 16.sp, color = colors.fg)
    }
}

@Composable
fun WelcomeButton(text: String, primary: Boolean, onClick: () -> Unit, modifier: Modifier = Modifier, colors: AppColors = LocalAppColors.current) {
    // primary draws accent with onAccent text, otherwise line with fg text; the click handler is
    // attached in both cases.
    Box(
        modifier.height(52.dp).clip(RoundedCornerShape(16.dp)).background(if (primary) colors.accent else colors.line)
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text(text, fontSize = 16.sp, color = if (primary) colors.onAccent else colors.fg, fontWeight = FontWeight.Medium)
    }
}

@Composable
fun WelcomeCard(content: @Composable ColumnScope.() -> Unit) {
    // clip comes before background, so the panel colour follows the 18 dp corners; the 4 dp
    // vertical padding is inside the panel.
    Column(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(18.dp)).background(LocalAppColors.current.panel).padding(vertical = 4.dp),
        content = content
    )
}

@Composable
fun WelcomeSectionLabel(text: String, colors: AppColors = LocalAppColors.current) {
    Text(text, fontSize = 14.sp, color = colors.accent, modifier = Modifier.padding(start = 6.dp, bottom = 10.dp))
}

@Composable
fun NoticeLine(text: String, colors: AppColors = LocalAppColors.current) {
    Row(Modifier.fillMaxWidth().padding(16.dp)) {
        // The 6 dp dot is pushed 7 dp down, so it sits near the first 22 sp text line instead of
        // at the row's top edge.
        Box(Modifier.padding(top = 7.dp).size(6.dp).clip(CircleShape).background(colors.warn))
        Text(text, fontSize = 15.sp, color = colors.fg, lineHeight = 22.sp, modifier = Modifier.padding(start = 12.dp))
    }
}

@Composable
fun DescBox(colors: AppColors = LocalAppColors.current) {
    // The accent at 10% alpha tints the box behind the description.
    Text(
        stringResource(R.string.welcome_desc), fontSize = 15.sp, color = colors.fg,
        modifier = Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(colors.accent.copy(alpha = 0.1f)).padding(14.dp)
    )
}

@Composable
fun WelcomeDivider(colors: AppColors = LocalAppColors.current) {
    // Inset 16 dp on each side, matching the rows' horizontal padding, so the line stops short of
    // the card edges.
    Box(Modifier.fillMaxWidth().padding(horizontal = 16.dp).height(1.dp).background(colors.line))
}

@Composable
fun DocRow(title: String, onClick: () -> Unit, colors: AppColors) {
    Row(
        Modifier.fillMaxWidth().rowPressClickable(onClick).padding(horizontal = 16.dp, vertical = 14.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        WelcomeGlyph(GlyphKind.DOC, GlyphTone.BLUE)
        Text(title, fontSize = 16.sp, color = colors.fg, modifier = Modifier.padding(start = 14.dp).weight(1f))
        // The chevron has no content description and is tinted fg3.
        Icon(painterResource(R.drawable.ic_chevron), null, Modifier.size(20.dp), colors.fg3)
    }
}

@Composable
private fun GlyphRow(kind: Int, tone: Int, title: String, subtitle: String) {
    val colors = LocalAppColors.current
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp), verticalAlignment = Alignment.CenterVertically) {
        WelcomeGlyph(kind, tone)
        Column(Modifier.padding(start = 14.dp)) {
            Text(title, fontSize = 16.sp, color = colors.fg)
            Text(subtitle, fontSize = 13.sp, color = colors.fg2, modifier = Modifier.padding(top = 2.dp))
        }
    }
}

@Composable
private fun ValueRow(label: String, value: String) {
    val colors = LocalAppColors.current
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp)) {
        // weight(1f) on the label pushes the value to the row's end.
        Text(label, fontSize = 16.sp, color = colors.fg, modifier = Modifier.weight(1f))
        Text(value, fontSize = 15.sp, color = colors.fg2)
    }
}

/** A check with its state: done in green, pending in amber. */
@Composable
private fun CheckRow(kind: Int, title: String, subtitle: String, done: Boolean) {
    val colors = LocalAppColors.current
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 14.dp), verticalAlignment = Alignment.CenterVertically) {
        WelcomeGlyph(kind, if (done) GlyphTone.GREEN else GlyphTone.AMBER)
        // The weighted column keeps the done/pending text at the row's end.
        Column(Modifier.padding(horizontal = 14.dp).weight(1f)) {
            Text(title, fontSize = 16.sp, color = colors.fg)
            Text(subtitle, fontSize = 13.sp, color = colors.fg2, modifier = Modifier.padding(top = 2.dp))
        }
        Text(
            stringResource(if (done) R.string.wn_check_done else R.string.wn_check_pending),
            fontSize = 13.sp, color = if (done) colors.good else colors.warn
        )
    }
}

/** Glyph [kind] (GlyphKind) in its tone (GlyphTone) on a light tile of that tone; one plain shape each. */
@Composable
private fun WelcomeGlyph(kind: Int, tone: Int) {
    val colors = LocalAppColors.current
    // BLUE has no branch of its own: it and any unknown tone fall to the accent.
    val tint = when (tone) {
        GlyphTone.GREEN -> colors.good
        GlyphTone.AMBER -> colors.warn
        else -> colors.accent
    }
    // The tile uses the tint at 14% alpha, and the shape uses the full tint.
    Box(Modifier.size(34.dp).clip(RoundedCornerShape(10.dp)).background(tint.copy(alpha = 0.14f)), contentAlignment = Alignment.Center) {
        Canvas(Modifier.size(16.dp)) {
            // Shapes are sized in fractions of the 16 dp width. Example: at density 2, w = 32 px,
            // so CLIPBOARD is a 22.4 × 32 px rectangle starting 4.8 px from the left.
            val w = size.width
            // LANG (7) has no branch and falls to the outlined ring at the end, as any other
            // unlisted id does.
            when (kind) {
                GlyphKind.CLIPBOARD -> drawRoundRect(tint, Offset(w * 0.15f, 0f), Size(w * 0.7f, w), CornerRadius(w * 0.15f))
                GlyphKind.SYNC -> drawCircle(tint, w * 0.4f, style = Stroke(w * 0.16f))
                GlyphKind.KEYBOARD -> drawRoundRect(tint, Offset(0f, w * 0.2f), Size(w, w * 0.6f), CornerRadius(w * 0.12f))
                GlyphKind.SHIELD -> drawRoundRect(tint, Offset(w * 0.1f, 0f), Size(w * 0.8f, w), CornerRadius(w * 0.4f))
                GlyphKind.GESTURE -> drawRoundRect(tint, Offset(0f, w * 0.4f), Size(w, w * 0.2f), CornerRadius(w * 0.1f))
                GlyphKind.DOC -> drawRect(tint, Offset(w * 0.2f, 0f), Size(w * 0.6f, w))
                // A filled circle of radius w / 2 covers the whole canvas.
                GlyphKind.CHECK -> drawCircle(tint, w * 0.5f)
                else -> drawCircle(tint, w * 0.45f, style = Stroke(w * 0.12f))
            }
        }
    }
}
