/*
 * Builds the About screen as one scrolling list over a full-screen box: an aurora header, a
 * spacer, seven titled cards of link rows, and a footer. The page owns an AuroraState, a holder
 * for the inflated header View and a holder for bottom-sheet requests. The header factory fills
 * the View holder, and that write starts both the aurora binding and the version text. How far the
 * header has scrolled gives a 0–1 collapse value, which fades in a blurred top bar and the page
 * title drawn above the list. Tapping the version opens a changelog sheet through
 * GlassSheetBridge, which routes it into the page's sheet holder while the page is composed.
 */
package com.syleto.ui

import android.content.Context
import android.content.Intent
import android.graphics.RuntimeShader
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.compose.foundation.background
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import com.kyant.backdrop.backdrops.layerBackdrop
import com.kyant.backdrop.backdrops.rememberLayerBackdrop
import com.syleto.AboutLogoView
import com.syleto.ChangelogLoader
import com.syleto.LicensesActivity
import com.syleto.R
import dev.chrisbanes.haze.hazeSource
import dev.chrisbanes.haze.rememberHazeState
import top.yukonga.miuix.kmp.basic.BasicComponent
import top.yukonga.miuix.kmp.basic.Card
import top.yukonga.miuix.kmp.basic.CardDefaults
import top.yukonga.miuix.kmp.basic.Icon
import top.yukonga.miuix.kmp.theme.Colors
import top.yukonga.miuix.kmp.theme.MiuixTheme

/**
 * Height of the gap that buildHeaderSpacer places between the header and the first card.
 */
private val HEADER_SPACER_DP = 24.dp

/** 列表滚过这段距离后，顶部标题与虚化条完全显现 */
private val HEADER_COLLAPSE_DP = 160.dp

/** 深色主题的极光调色板本身半透明（alpha 0.4–0.6），整体按此透明度叠在背景上 */
private const val AURORA_NIGHT_ALPHA = 0.5f

/** AboutRow 的 flags：行尾显示外链图标（打开网页），否则显示箭头 */
const val ROW_LINK = 1

/**
 * About 页：极光头部（Logo、标题、版本号，点版本号看更新日志）与各分组链接行。
 * 十个回调按 installPages 的顺序传入，由主 Activity 执行。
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
    // Theme colors from the app's own local; fg colors the collapsing page title.
    val c = LocalAppColors.current
    val night = isSystemInDarkTheme()
    // Outlives the header item, which the list disposes while it is scrolled out of view.
    val aurora = remember(night) { AuroraState(night) }
    // createHeaderView fills this once the AndroidView factory runs, and it is null until then.
    // Both the version-text effect below and the aurora binder in aboutHeaderItem wait on it.
    val headerView = remember { createHeaderViewState() }
    // PageGlassSheetOverlay receives this holder's current value on each recomposition.
    val sheetReq = remember { createSheetRequestState() }
    // While the page is composed, sheets shown through GlassSheetBridge land in sheetReq.
    DisposableEffect(Unit) { bindSheetRequest(sheetReq, this) }
    // Keyed on both the View and the version, so the text is written as soon as the header is
    // inflated and again if the version string changes. Before inflation the safe call skips the
    // write, and requireViewById throws if the inflated layout has no tvVersion.
    LaunchedEffect(headerView.value, appVersion) {
        headerView.value?.requireViewById<TextView>(R.id.tvVersion)?.text = appVersion
    }
    // These strings are resolved here, during composition, because showChangelog runs later from a
    // click handler, where the composable stringResource cannot be called.
    val changelogTitle = stringResource(R.string.sheet_changelog_title)
    val changelogLoading = stringResource(R.string.changelog_loading)
    val changelogOffline = stringResource(R.string.changelog_offline)
    val changelogFail = stringResource(R.string.changelog_fail)
    // The lambda only captures the four resolved strings.
    val onVersionClick = { showChangelog(changelogTitle, changelogLoading, changelogOffline, changelogFail) }
    val listState = rememberLazyListState()
    // The list is the source for both effects: the snackbar host and the glass sheet reuse the
    // layer backdrop, and the top blur bar reuses the haze state.
    val backdrop = rememberLayerBackdrop()
    val hazeState = rememberHazeState()
    val pageBg = pageBackgroundColor()
    // Pixel distance over which the header collapses.
    val collapsePx = with(LocalDensity.current) { HEADER_COLLAPSE_DP.toPx() }
    // 0 while the header is in full view, 1 once it has scrolled HEADER_COLLAPSE_DP or more.
    val collapse by remember(collapsePx) {
        derivedStateOf {
            if (listState.firstVisibleItemIndex > 0) 1f
            else (listState.firstVisibleItemScrollOffset / collapsePx).coerceIn(0f, 1f)
        }
    }
    // At collapse 0 the title sits this far below its resting place, at 0.5 half as far, and at 1
    // exactly in place.
    val titleShift = with(LocalDensity.current) { 12.dp.toPx() }

    // Children draw in order, so the blur bar, title, snackbar host and sheet overlay all sit
    // above the list.
    Box(Modifier.fillMaxSize().background(pageBg)) {
        LazyColumn(
            Modifier.fillMaxSize().layerBackdrop(backdrop).hazeSource(hazeState),
            state = listState,
            contentPadding = PaddingValues(bottom = 120.dp),
        ) {
            // The header must stay the first item, because the collapse value treats any first
            // visible index above 0 as fully collapsed.
            item { aboutHeaderItem(aurora, night, headerView, onVersionClick, this) }
            item { headerSpacerItem(this) }
            item { AboutSection(R.string.sec_developer) { developerCardContent(onOpenCoolapk, onOpenWeibo, this) } }
            item { AboutSection(R.string.sec_project) { projectCardContent(onOpenGithub, onReleases, this) } }
            item { AboutSection(R.string.sec_check_update) { updateCardContent(onCheckUpdate, this) } }
            item { AboutSection(R.string.sec_community) { communityCardContent(onOpenQQGroup, onOpenTgChannel, this) } }
            item { AboutSection(R.string.sec_donate) { donateCardContent(onDonate, this) } }
            item { AboutSection(R.string.sec_thanks) { thanksCardContent(onUpstream, this) } }
            item { AboutSection(R.string.sec_legal) { legalCardContent(onLegal, this) } }
            item { copyrightFooterItem(this) }
        }
        // Once the header scrolls away, the blurred bar and the page title fade in over the list.
        ScrollTopBlurBar(hazeState, pageBg, collapse, topBlurBarHeight().dp)
        // Alpha equals collapse, so the title is invisible over the full header and opaque once
        // the header has scrolled away.
        Text(
            stringResource(R.string.about_title),
            Modifier
                .align(Alignment.TopStart)
                .statusBarsPadding()
                .padding(horizontal = 22.dp, vertical = 8.dp)
                .graphicsLayer { applyAboutTitleLayer(collapse, (1f - collapse) * titleShift, this) },
            color = c.fg,
            fontSize = 30.sp,
            fontWeight = FontWeight.Bold,
        )
        PageSnackbarHost(backdrop)
        // Dismissing the overlay goes through GlassSheetBridge rather than writing sheetReq
        // directly.
        PageGlassSheetOverlay(sheetReq.value, backdrop) { GlassSheetBridge.close() }
    }
}

/** 头部 View 的持有者：AndroidView 工厂写入，AboutPageAuroraBinder 读取 */
fun createHeaderViewState(): MutableState<View?> = mutableStateOf(null)

/** 本页底部浮层请求的持有者 */
fun createSheetRequestState(): MutableState<GlassSheetRequest?> = mutableStateOf(null)

/** 页面在组合中时把 sheetReq 绑到 GlassSheetBridge；离开组合时由 AboutPageSheetDisposable 解绑 */
fun bindSheetRequest(sheetReq: MutableState<GlassSheetRequest?>, scope: DisposableEffectScope): DisposableEffectResult {
    // Points GlassSheetBridge at this page's holder. The returned disposable is what
    // DisposableEffect runs when the page leaves composition.
    GlassSheetBridge.bind(sheetReq)
    return AboutPageSheetDisposable(sheetReq)
}

/** 头部 View 工厂：加载 view_about_header，放上 Logo 字形，并存入 headerView */
fun createHeaderView(headerView: MutableState<View?>, context: Context): View {
    // Inflated without a parent; AndroidView attaches the returned View itself.
    val view = LayoutInflater.from(context).inflate(R.layout.view_about_header, null, false)
    view.requireViewById<AboutLogoView>(R.id.ivLogo).setImageResource(R.drawable.ic_logo_glyph)
    // This snapshot write wakes the snapshotFlow in aboutHeaderItem and restarts the version-text
    // effect in AboutPage.
    headerView.value = view
    return view
}

/** 读取头部 View 的当前值（快照读取，供 snapshotFlow 观察） */
fun headerViewValue(headerView: State<View?>): Any? = headerView.value

/** 顶部标题随折叠进度淡入并上移到位 */
fun applyAboutTitleLayer(alpha: Float, shiftY: Float, layer: GraphicsLayerScope): Any {
    // Example: collapse 0.25 arrives as alpha 0.25 and a shift of three quarters of titleShift.
    layer.alpha = alpha
    layer.translationY = shiftY
    return Unit
}

/** 图层透明度 */
fun applyAboutAlphaLayer(alpha: Float, layer: GraphicsLayerScope): Any {
    layer.alpha = alpha
    return Unit
}

/**
 * 头部列表项：极光背景上的头部 View。头部 View 就绪（或被重建）后，AboutPageAuroraBinder 把
 * Logo 底板与标题接到 AuroraState；API 33 起标题由极光着色器绘制。
 */
@Composable
fun aboutHeaderItem(
    aurora: AuroraState,
    night: Boolean,
    headerView: MutableState<View?>,
    onVersionClick: () -> Unit,
    scope: LazyItemScope,
): Any {
    // Remembered for the item's lifetime. RuntimeShader exists only from API 33, so older devices
    // get null here.
    val titleShader = remember { if (Build.VERSION.SDK_INT >= 33) RuntimeShader(AURORA_TITLE_SHADER) else null }
    // Restarts whenever a new AuroraState is created, which happens when the theme switches.
    // snapshotFlow emits the current header View at once and again whenever the holder receives a
    // different View, so a recreated header is rebound. The first run may see a null View.
    LaunchedEffect(aurora) {
        snapshotFlow { headerViewValue(headerView) }.collect {
            AboutPageAuroraBinder(night, aurora, titleShader, headerView).bind()
        }
    }
    // fillParentMaxWidth is only available inside LazyItemScope, which is why the scope is passed
    // in.
    Box(with(scope) { Modifier.fillParentMaxWidth() }) {
        // The night palette is already translucent, so at night the whole layer is drawn at
        // AURORA_NIGHT_ALPHA; by day it draws at full opacity.
        AuroraBackground(
            aurora,
            Modifier.matchParentSize().graphicsLayer { applyAboutAlphaLayer(if (night) AURORA_NIGHT_ALPHA else 1f, this) },
        )
        // The factory runs once per View instance. Update reattaches the click listener each time
        // it runs, so taps call the current onVersionClick.
        AndroidView(
            factory = { createHeaderView(headerView, it) },
            modifier = Modifier.fillMaxWidth().statusBarsPadding(),
            update = { it.requireViewById<View>(R.id.tvVersion).setOnClickListener { onVersionClick() } },
        )
    }
    return Unit
}

/** 头部下方间距列表项 */
@Composable
fun headerSpacerItem(scope: LazyItemScope): Any {
    buildHeaderSpacer()
    return Unit
}

/** 页脚列表项 */
@Composable
fun copyrightFooterItem(scope: LazyItemScope): Any {
    Box(Modifier.padding(horizontal = 22.dp)) { buildCopyrightFooter() }
    return Unit
}

/** 分组：标题与一张卡片，组间隔 22dp */
@Composable
private fun AboutSection(labelRes: Int, content: @Composable ColumnScope.() -> Unit) {
    // Horizontal padding is applied first, then bottom padding as the gap before the next section.
    Column(Modifier.padding(horizontal = 22.dp).padding(bottom = 22.dp)) {
        AboutLabel(stringResource(labelRes))
        Card(
            modifier = Modifier.fillMaxWidth(),
            colors = CardDefaults.defaultColors(color = cardContainerColor()),
            content = content,
        )
    }
}

/** 分组标题 */
@Composable
fun AboutLabel(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(start = 6.dp, bottom = 10.dp),
        color = MiuixTheme.colorScheme.primary,
        fontSize = 14.sp,
    )
}

/** 卡片内的说明文字 */
@Composable
fun AboutText(text: String) {
    Text(
        text = text,
        modifier = Modifier.padding(start = 20.dp, end = 20.dp, top = 16.dp),
        color = MiuixTheme.colorScheme.onSurfaceVariantSummary,
        fontSize = 13.sp,
    )
}

/** 重绘 AboutLabel（其 restart 调用；changed 为记录下的 $changed，由 Compose 自行传递） */
@Composable
fun recomposeAboutLabel(changed: Int, text: String): Any {
    AboutLabel(text)
    return Unit
}

/** 重绘 AboutText（同上） */
@Composable
fun recomposeAboutText(changed: Int, text: String): Any {
    AboutText(text)
    return Unit
}

/**
 * 链接行：左侧图标、标题与说明，行尾为箭头或外链图标（flags 含 ROW_LINK）。
 */
@Composable
fun AboutRow(iconRes: Int, title: String, summary: String?, onClick: () -> Unit, flags: Int): Any {
    val colors = MiuixTheme.colorScheme
    // flags and ROW_LINK is evaluated before the comparison, so any flags value with that bit set
    // shows the link icon. For example, 1 or 3 picks the link icon and 0 picks the chevron.
    BasicComponent(
        modifier = Modifier.fillMaxWidth().rowPressClickable(onClick),
        title = title,
        summary = summary,
        leftAction = { aboutRowIcon(iconRes, colors) },
        rightActions = { if (flags and ROW_LINK != 0) aboutRowLinkIcon(colors, this) else aboutRowChevron(colors, this) },
        insideMargin = PaddingValues(start = 20.dp, top = 16.dp, end = 16.dp, bottom = 16.dp),
    )
    return Unit
}

/** 行首图标 */
@Composable
fun aboutRowIcon(iconRes: Int, colors: Colors): Any {
    // Leading icons take the summary tint; trailing icons take the actions tint.
    Icon(painterResource(iconRes), contentDescription = null, modifier = Modifier.size(26.dp), tint = colors.onSurfaceVariantSummary)
    return Unit
}

/** 行尾箭头：在本应用内打开 */
@Composable
fun aboutRowChevron(colors: Colors, scope: RowScope): Any {
    Icon(painterResource(R.drawable.ic_chevron), contentDescription = null, modifier = Modifier.size(24.dp), tint = colors.onSurfaceVariantActions)
    return Unit
}

/** 行尾外链图标：打开网页 */
@Composable
fun aboutRowLinkIcon(colors: Colors, scope: RowScope): Any {
    // Drawn smaller than the 24dp chevron.
    Icon(painterResource(R.drawable.ic_link), contentDescription = null, modifier = Modifier.size(16.dp), tint = colors.onSurfaceVariantActions)
    return Unit
}

/** 开发者：酷安与微博 */
@Composable
fun developerCardContent(onOpenCoolapk: () -> Unit, onOpenWeibo: () -> Unit, scope: ColumnScope): Any {
    // Both developer rows open external pages, hence ROW_LINK.
    AboutRow(R.drawable.author_avatar, stringResource(R.string.author_name1), "Coolapk @" + stringResource(R.string.author_handle1), onOpenCoolapk, ROW_LINK)
    AboutRow(R.drawable.author_avatar_weibo, stringResource(R.string.author_name2), "Weibo @" + stringResource(R.string.author_handle2), onOpenWeibo, ROW_LINK)
    return Unit
}

/** 项目：GitHub 仓库与发布页 */
@Composable
fun projectCardContent(onOpenGithub: () -> Unit, onReleases: () -> Unit, scope: ColumnScope): Any {
    AboutRow(R.drawable.ic_github, stringResource(R.string.github), "example-user/SyleTo", onOpenGithub, ROW_LINK)
    AboutRow(R.drawable.ic_books, stringResource(R.string.changelog), "GitHub Releases", onReleases, ROW_LINK)
    return Unit
}

/** 检查更新 */
@Composable
fun updateCardContent(onCheckUpdate: () -> Unit, scope: ColumnScope): Any {
    // With no summary and no flags, this is a single-line row ending in the chevron.
    AboutRow(R.drawable.ic_update_check, stringResource(R.string.check_update), null, onCheckUpdate, 0)
    return Unit
}

/** 社区：QQ 群与 Telegram 频道 */
@Composable
fun communityCardContent(onOpenQQGroup: () -> Unit, onOpenTgChannel: () -> Unit, scope: ColumnScope): Any {
    AboutRow(R.drawable.ic_qq, stringResource(R.string.qq), "QQ", onOpenQQGroup, ROW_LINK)
    AboutRow(R.drawable.ic_send, stringResource(R.string.tg_channel), "Telegram", onOpenTgChannel, ROW_LINK)
    return Unit
}

/** 捐赠：说明与支持者名单 */
@Composable
fun donateCardContent(onDonate: () -> Unit, scope: ColumnScope): Any {
    AboutText(stringResource(R.string.support_text))
    AboutRow(R.drawable.ic_heart, stringResource(R.string.donate_list_title), stringResource(R.string.donate_note), onDonate, 0)
    return Unit
}

/** 致谢：参考项目与开源许可（LicensesActivity） */
@Composable
fun thanksCardContent(onUpstream: () -> Unit, scope: ColumnScope): Any {
    val context = LocalContext.current
    AboutRow(R.drawable.ic_bookshelf, stringResource(R.string.ref_solution), stringResource(R.string.lic_miui_ime_name), onUpstream, ROW_LINK)
    // Launches LicensesActivity directly from the composition's context instead of going through a
    // page callback.
    AboutRow(R.drawable.ic_tools, stringResource(R.string.licenses_title), stringResource(R.string.license_opensource), { context.startActivity(Intent(context, LicensesActivity::class.java)) }, 0)
    return Unit
}

/** 法律条款（LegalActivity） */
@Composable
fun legalCardContent(onLegal: () -> Unit, scope: ColumnScope): Any {
    AboutRow(R.drawable.ic_agreement, stringResource(R.string.legal_entry), stringResource(R.string.legal_intro), onLegal, 0)
    return Unit
}

/**
 * 更新日志浮层：先显示缓存（没有则显示加载中），拉取成功后换成最新列表；失败时保留缓存并提示离线，
 * 无缓存则显示失败文字。浮层已被关闭时不再弹出。
 */
private fun showChangelog(title: String, loading: String, offline: String, failed: String) {
    // Maps each changelog block to a tag-to-body pair for the sheet's block content.
    val blocks = { list: List<changelog.ChangelogBlock> -> GlassSheetContent.Blocks(list.map { it.tag to it.body }) }
    val cached = ChangelogLoader.cached()
    // The sheet opens immediately, showing cached blocks, or the loading text when nothing is
    // cached.
    GlassSheetBridge.show(GlassSheetRequest(title, if (cached != null) blocks(cached) else GlassSheetContent.Message(loading)))
    // The first callback receives the fetched list, the second a fallback list that may be null.
    // Each replaces the sheet only while it is still open, so a sheet the user dismissed is not
    // brought back.
    ChangelogLoader.fetch(
        { list -> if (GlassSheetBridge.isOpen()) GlassSheetBridge.show(GlassSheetRequest(title, blocks(list))) },
        { keep ->
            if (GlassSheetBridge.isOpen()) {
                // With a fallback list the blocks stay visible and a snackbar reports being
                // offline; without one the sheet switches to the failure text.
                if (keep != null) {
                    GlassSheetBridge.show(GlassSheetRequest(title, blocks(keep)))
                    showSnack(offline)
                } else {
                    GlassSheetBridge.show(GlassSheetRequest(title, GlassSheetContent.Message(failed)))
                }
            }
        },
    )
}

/** Header 下方间距 */
@Composable
private fun buildHeaderSpacer() {
    Spacer(Modifier.height(HEADER_SPACER_DP))
}

/** 分页末 Copyright 页脚 */
@Composable
private fun buildCopyrightFooter() {
    Column {
        Spacer(Modifier.height(12.dp))
        // Read from LocalAppColors so the footer follows the active theme.
        val c = LocalAppColors.current
        Text(
            "Copyright © 2026 示例作者 (example-author) · GPL-3.0",
            modifier = Modifier.fillMaxWidth().padding(top = 16.dp, bottom = 8.dp),
            color = c.fg3,
            fontSize = 13.sp,
        )
    }
}
