/*
 * Shows a modal glass card over a page backdrop. PageGlassSheetOverlay keeps the last non-null
 * request so the card stays composed while its exit animation runs. It drives a scale fraction and
 * an alpha with two Animatables and passes both values into GlassSheetCard. The card draws a
 * blurred, lensed backdrop surface and shows a title and a scrollable body picked by the content
 * subtype. Below the body it shows either a cancel/action pair or a single action button, and
 * every button runs the request's callback before onDismiss. Taps outside the card dismiss it,
 * taps on the card are swallowed, and the top-level helpers at the end repeat the card's
 * transform, shadow and callback order as named functions.
 */
package com.syleto.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syleto.R
import com.kyant.backdrop.Backdrop
import com.kyant.backdrop.drawBackdrop
import com.kyant.backdrop.effects.blur
import com.kyant.backdrop.effects.lens
import com.kyant.backdrop.effects.vibrancy
import com.kyant.backdrop.highlight.Highlight
import com.kyant.backdrop.shadow.Shadow
import kotlinx.coroutines.launch
import top.yukonga.miuix.kmp.basic.Button
import top.yukonga.miuix.kmp.basic.ButtonDefaults
import top.yukonga.miuix.kmp.basic.Icon
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.basic.TextButton

/**
 * Side length of the square that PictureBody fits its bitmap into.
 */
private const val QR_SIZE_DP = 220
/**
 * Cap on card height as a share of screen height, so an 800dp-tall screen allows at most 576dp.
 */
private const val SHEET_MAX_H_RATIO = 0.72f
private const val SHEET_MAX_W_DP = 420
private const val SHEET_PAD_H_DP = 20
private const val SHEET_PAD_V_DP = 18
/**
 * Card scale when the animation fraction is 0, so the card grows from 90% to 100% of its size.
 */
private const val SHEET_SCALE_MIN = 0.9f
private const val SHEET_TITLE_SP = 20

/**
 * 页面层级的全屏覆盖层：点击卡片以外的区域关闭，
 * 卡片采用玻璃 Dropdown 风格材质。
 */
@Composable
fun PageGlassSheetOverlay(
    request: GlassSheetRequest?,
    backdrop: Backdrop,
    onDismiss: () -> Unit,
) {
    // 保持宿主渲染树存活直到退出动画结束。
    var lastRequest by remember { mutableStateOf<GlassSheetRequest?>(null) }

    // Writing state during composition keeps a copy of the request, so the card can still be drawn
    // after the caller clears it.
    if (request != null) lastRequest = request

    // Nothing is composed until a first request arrives, and lastRequest is never reset
    // afterwards, so the remember calls below are reached on every later composition.
    val shown = request ?: lastRequest ?: return
    val fraction = remember { Animatable(0f) }
    val alpha = remember { Animatable(0f) }
    var hostVisible by remember { mutableStateOf(false) }

    // 打开：卡片弹簧放大并淡入；关闭：弹簧收回，淡出结束后隐藏宿主。
    LaunchedEffect(request != null) {
        // The effect is keyed on open/closed only, so swapping one request for another does not
        // replay the animation, while each open/close switch cancels the previous run and animates
        // from the current values.
        if (request != null) {
            hostVisible = true
            // Both animations run as child coroutines, so the effect body can return at once while
            // they continue in the effect's scope.
            launch {
                fraction.animateTo(
                    1f,
                    spring(dampingRatio = GLASS_SPRING_DAMPING, stiffness = ENTER_STIFFNESS, visibilityThreshold = 0.0001f),
                )
            }
            launch { alpha.animateTo(1f, tween(ENTER_ALPHA_MS)) }
            return@LaunchedEffect
        }
        // Skips the exit path when the host is already hidden, so a closed state never animates.
        if (!hostVisible) return@LaunchedEffect
        // The scale spring runs in parallel, while the effect waits only for the alpha tween
        // below.
        launch {
            fraction.animateTo(
                0f,
                spring(dampingRatio = GLASS_SPRING_DAMPING, stiffness = EXIT_STIFFNESS, visibilityThreshold = 0.0001f),
            )
        }
        alpha.animateTo(0f, tween(EXIT_ALPHA_MS))
        // snapTo stops a spring that may still be settling, so the host hides when the fade ends
        // rather than when the spring comes to rest.
        fraction.snapTo(0f)
        // Removing the host also removes the full-screen tap catcher, which would otherwise keep
        // taking input over the page.
        hostVisible = false
    }

    if (!hostVisible) return

    // Taps that the card does not consume reach this detector and dismiss the sheet.
    Box(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) { detectTapGestures { onDismiss() } },
        contentAlignment = Alignment.Center,
    ) {
        // Reading the Animatable values here recomposes the overlay on every animation frame.
        GlassSheetCard(
            request = shown,
            backdrop = backdrop,
            scale = fraction.value,
            alpha = alpha.value,
            onDismiss = onDismiss,
        )
    }
}

@Composable
private fun GlassSheetCard(
    request: GlassSheetRequest,
    backdrop: Backdrop,
    scale: Float,
    alpha: Float,
    onDismiss: () -> Unit,
) {
    val colors = LocalAppColors.current
    val glass = colors.glass()
    // Picks the light tint when the glass colour is bright; for example, white has luminance 1.0
    // and takes GLASS_TINT_LIGHT.
    val isLight = glass.luminance() > 0.5f
    val fill = (if (isLight) GLASS_TINT_LIGHT else glass).copy(alpha = GLASS_TINT_ALPHA)
    val shadowColor = if (isLight) Color.Gray else Color.Black
    val corner = remember { RoundedCornerShape(GLASS_CORNER_DP) }
    // Height limit in dp, taken from the configuration's screen height times the ratio.
    val maxHeight = LocalConfiguration.current.screenHeightDp * SHEET_MAX_H_RATIO

    // This padding sits outside the width and height limits applied below, so the 420dp and height
    // caps apply to the card alone.
    Box(Modifier.padding(GLASS_SHADOW_PAD_DP)) {
        Box(
            modifier = Modifier
                .widthIn(max = SHEET_MAX_W_DP.dp)
                .fillMaxWidth()
                .heightIn(max = maxHeight.dp)
                // 吞掉卡片上的点击，避免触发外层的关闭。
                .pointerInput(Unit) { detectTapGestures { } }
                .graphicsLayer {
                    // Maps fraction 0..1 onto 0.9..1.0; for example, 0.5 gives 0.5 × 0.1 + 0.9 =
                    // 0.95, and any spring overshoot past 1 gives a scale above 1.0.
                    val cardScale = scale * (1f - SHEET_SCALE_MIN) + SHEET_SCALE_MIN
                    scaleX = cardScale
                    scaleY = cardScale
                    this.alpha = alpha
                    // A centre origin makes the card grow and shrink in place instead of from a
                    // corner.
                    transformOrigin = TransformOrigin(0.5f, 0.5f)
                }
                .drawBackdrop(
                    backdrop = backdrop,
                    shape = { corner },
                    effects = {
                        vibrancy()
                        blur(GLASS_BLUR_DP.toPx())
                        lens(GLASS_LENS_HEIGHT_DP.toPx(), GLASS_LENS_AMOUNT_DP.toPx())
                    },
                    highlight = { Highlight.Default },
                    shadow = { Shadow.Default.copy(radius = GLASS_SHADOW_RADIUS_DP, color = shadowColor) },
                    onDrawSurface = { drawRect(fill) },
                ),
        ) {
            // Action rows carry their own 20dp side padding and run edge to edge, so the column
            // drops its side padding and the title gets it back.
            val isActions = request.content is GlassSheetContent.Actions
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(
                        horizontal = if (isActions) 0.dp else SHEET_PAD_H_DP.dp,
                        vertical = SHEET_PAD_V_DP.dp,
                    ),
            ) {
                Text(
                    request.title,
                    modifier = Modifier.padding(
                        horizontal = if (isActions) SHEET_PAD_H_DP.dp else 0.dp,
                    ),
                    color = colors.text(),
                    fontWeight = FontWeight.SemiBold,
                    fontSize = SHEET_TITLE_SP.sp,
                )
                // Fixed gap between the title and the body.
                Spacer(Modifier.height(12.dp))
                // Weighted, the body is measured after the buttons and takes only the height left.
                val bodyHeight = Modifier.weight(1f, fill = false)

                // The scroll lets a body taller than the space left over be reached, and fill =
                // false keeps a short body at its own height.
                Box(bodyHeight.verticalScroll(rememberScrollState())) {
                    when (val content = request.content) {
                        is GlassSheetContent.Picture -> PictureBody(content)
                        is GlassSheetContent.Message -> MessageBody(content)
                        is GlassSheetContent.Lines -> LinesBody(content)
                        is GlassSheetContent.Blocks -> BlocksBody(content)
                        is GlassSheetContent.Actions -> ActionsBody(content)
                    }
                }

                // With cancelText the sheet shows a right-aligned cancel/primary pair; without it
                // the sheet shows a centred single button only when actionText is set, and no
                // buttons at all when neither is set.
                val cancelText = request.cancelText
                if (cancelText != null) {
                    Spacer(Modifier.height(14.dp))
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Each button runs its optional callback first and then always dismisses.
                        TextButton(
                            text = cancelText,
                            onClick = {
                                request.onCancel?.invoke()
                                onDismiss()
                            },
                        )
                        Spacer(Modifier.width(8.dp))
                        Button(
                            onClick = {
                                request.onAction?.invoke()
                                onDismiss()
                            },
                            colors = ButtonDefaults.buttonColorsPrimary(),
                        ) {
                            // In the two-button layout the primary button is shown even when
                            // actionText is null, with an empty label.
                            Text(request.actionText ?: "")
                        }
                    }
                } else {
                    // Reached only when there is no cancel text; then the action label alone
                    // decides whether a button appears.
                    request.actionText?.let { label ->
                        Spacer(Modifier.height(14.dp))
                        ActionButton(label) {
                            request.onAction?.invoke()
                            onDismiss()
                        }
                    }
                }
            }
        }
    }
}

/**
 * The ColumnScope receiver is needed for align(CenterHorizontally). clip comes before background
 * and the press handler so both follow the pill shape, and the padding after the press handler
 * lies inside the touch area.
 */
@Composable
internal fun ColumnScope.ActionButton(text: String, onClick: () -> Unit) {
    val colors = LocalAppColors.current
    Box(
        modifier = Modifier
            .align(Alignment.CenterHorizontally)
            .clip(RoundedCornerShape(50))
            .background(colors.accent())
            .rowPressClickable(onClick)
            .padding(horizontal = 22.dp, vertical = 10.dp),
        contentAlignment = Alignment.Center,
    ) {
        Text(
            text,
            color = Color.White,
            fontWeight = FontWeight.Medium,
            fontSize = 15.sp,
        )
    }
}

/**
 * A 1dp rule in the text colour at 8% alpha, used between lines.
 */
@Composable
private fun SheetDivider() {
    val colors = LocalAppColors.current
    Box(
        Modifier
            .fillMaxWidth()
            .height(1.dp)
            .background(colors.text().copy(alpha = 0.08f)),
    )
}

@Composable
internal fun LinesBody(content: GlassSheetContent.Lines) {
    val colors = LocalAppColors.current
    Column(Modifier.fillMaxWidth()) {
        // Dividers go only between entries, so n lines produce n − 1 dividers.
        content.lines.forEachIndexed { index, line ->
            if (index > 0) {
                SheetDivider()
            }

            Text(
                line,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(vertical = 12.dp),
                color = colors.text(),
                fontSize = 16.sp,
            )
        }
    }
}

@Composable
internal fun BlocksBody(content: GlassSheetContent.Blocks) {
    val colors = LocalAppColors.current
    Column(Modifier.fillMaxWidth()) {
        // Each block is destructured into heading and body, and every block, the last included,
        // keeps 16dp of bottom padding.
        content.blocks.forEach { (heading, body) ->
            Column(
                Modifier
                    .fillMaxWidth()
                    .padding(bottom = 16.dp),
            ) {
                Text(
                    heading,
                    color = colors.accent(),
                    fontWeight = FontWeight.SemiBold,
                    fontSize = 17.sp,
                )
                Spacer(Modifier.height(6.dp))

                Text(
                    body,
                    color = colors.text(),
                    lineHeight = 21.sp,
                    fontSize = 15.sp,
                )
            }
        }
    }
}

@Composable
internal fun ActionsBody(content: GlassSheetContent.Actions) {
    val colors = LocalAppColors.current
    Column(Modifier.fillMaxWidth()) {
        // A row runs only the action's own onClick; unlike the sheet buttons, it does not call
        // onDismiss.
        content.actions.forEach { action ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { action.onClick() }
                    .padding(horizontal = 20.dp, vertical = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    painterResource(action.iconRes),
                    contentDescription = null,
                    tint = colors.textSecondary(),
                    modifier = Modifier.size(24.dp),
                )

                Spacer(Modifier.width(14.dp))
                Column(Modifier.weight(1f)) {
                    Text(
                        action.title,
                        color = colors.text(),
                        fontSize = 16.sp,
                    )

                    // The summary line and its 2dp gap appear only when a summary is present.
                    action.summary?.let { s ->
                        Spacer(Modifier.height(2.dp))
                        Text(
                            s,
                            color = colors.textSecondary(),
                            fontSize = 13.sp,
                        )
                    }
                }

                // A trailing chevron marks each row as tappable.
                Icon(
                    painterResource(R.drawable.ic_chevron),
                    contentDescription = null,
                    tint = colors.textSecondary(),
                    modifier = Modifier.size(20.dp),
                )
            }
        }
    }
}

@Composable
internal fun PictureBody(content: GlassSheetContent.Picture) {
    val colors = LocalAppColors.current
    val bitmap = content.bitmap
    // The platform bitmap is converted on every composition of this body.
    val image = bitmap.asImageBitmap()
    Column(
        Modifier.fillMaxWidth(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // ContentScale.Fit keeps the bitmap's aspect ratio inside the 220dp square, centred.
        Image(
            bitmap = image,
            contentDescription = null,
            modifier = Modifier.size(QR_SIZE_DP.dp),
            alignment = Alignment.Center,
            contentScale = ContentScale.Fit,
        )
        Spacer(Modifier.height(12.dp))
        Text(
            content.note,
            color = colors.textSecondary(),
            fontSize = 14.sp,
        )
    }
}

@Composable
internal fun MessageBody(content: GlassSheetContent.Message) {
    val colors = LocalAppColors.current
    // Plain body text, using the same size and line height as the block bodies.
    Text(
        content.text,
        color = colors.text(),
        lineHeight = 21.sp,
        fontSize = 15.sp,
    )
}

// The sheet's lambdas under names, for the Java holders (FloatLayoutProvider, OverlayValueLambda,
// SheetSnackbarRenderer, PageContentFactory).
internal fun growFromCenter(scale: Float, alpha: Float, layer: GraphicsLayerScope): Any = with(layer) {
    // Same 0.9..1.0 scale mapping and centre origin as the card's graphicsLayer; the Any result is
    // the Unit produced by the block.
    val cardScale = scale * (1f - SHEET_SCALE_MIN) + SHEET_SCALE_MIN
    scaleX = cardScale
    scaleY = cardScale
    this.alpha = alpha
    transformOrigin = TransformOrigin(0.5f, 0.5f)
}

/**
 * The highlight used by the card's drawBackdrop.
 */
internal fun defaultHighlight() = Highlight.Default

/** A button runs its own callback first, then dismisses. */
internal fun cancelAndDismiss(request: GlassSheetRequest, onDismiss: () -> Unit): Any {
    // Same order as the card's cancel button: the optional callback, then onDismiss, whose result
    // is returned as Any.
    request.onCancel?.invoke()
    return onDismiss()
}

/**
 * Same order as the card's primary and single action buttons: the optional onAction, then
 * onDismiss, whose result is returned.
 */
internal fun actAndDismiss(request: GlassSheetRequest, onDismiss: () -> Unit): Any {
    request.onAction?.invoke()
    return onDismiss()
}

/**
 * Returns whatever GlassSheetBridge.close returns, typed as Any.
 */
internal fun closeSheet(): Any = GlassSheetBridge.close()

/**
 * Builds the same shadow as the card, the default shadow with the sheet radius and the given
 * colour, under a fixed JVM name.
 */
@JvmName("sheetShadow")
internal fun sheetShadow(shadowColor: Color) = Shadow.Default.copy(radius = GLASS_SHADOW_RADIUS_DP, color = shadowColor)

/**
 * The primary button label, with the same empty-string fallback as the card uses when actionText
 * is null.
 */
@Composable
internal fun ActionLabel(request: GlassSheetRequest) {
    Text(request.actionText ?: "")
}
