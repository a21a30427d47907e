/*
 * Glass-styled dropdown for settings rows. A row records its window bounds and, when tapped,
 * builds a DropdownRequest holding the items, the selection, the anchor bounds and onSelected,
 * then hands it to onOpen. The overlay is driven by that request and the expanded flag. It keeps
 * the last request, runs a spring scale and a tween fade, places the card near the anchor with
 * vertical clamping, and covers the screen with a tap-to-dismiss layer. The card draws backdrop
 * effects and lists the items; an item tap calls onSelected and then onDismiss. The top-level
 * helpers at the end repeat the same pieces as standalone functions.
 */
package com.syleto.ui

import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.TransformOrigin
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.luminance
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syleto.R
import com.kyant.backdrop.Backdrop
import com.kyant.backdrop.BackdropEffectScope
import com.kyant.backdrop.drawBackdrop
import com.kyant.backdrop.effects.blur
import com.kyant.backdrop.effects.lens
import com.kyant.backdrop.effects.vibrancy
import com.kyant.backdrop.highlight.Highlight
import com.kyant.backdrop.shadow.Shadow
import kotlinx.coroutines.launch
import top.yukonga.miuix.kmp.basic.BasicComponent
import top.yukonga.miuix.kmp.basic.Icon
import top.yukonga.miuix.kmp.basic.Text
import top.yukonga.miuix.kmp.theme.MiuixTheme
import kotlin.math.roundToInt

/**
 * Margin in dp kept between the card and the top and bottom screen edges when its top is clamped;
 * the horizontal position is not clamped.
 */
private const val DROPDOWN_EDGE_DP = 20f
private const val DROPDOWN_ITEM_MIN_DP = 48

/**
 * The enter fade takes 120 ms while the scale spring runs. On exit the 320 ms fade is awaited and
 * sets when the card disappears, since the scale is snapped to 0 right after it.
 */
const val ENTER_ALPHA_MS = 120
const val ENTER_STIFFNESS = 232f
const val EXIT_ALPHA_MS = 320
const val EXIT_STIFFNESS = 400f
/**
 * Fraction of the anchor's height added to its top: a 200 px row starting at 1000 px asks for the
 * card's top at 1020 px.
 */
const val GLASS_ANCHOR_TOP_RATIO = 0.1f
const val GLASS_HIGHLIGHT_ALPHA = 0.7f
const val GLASS_SHADOW_ALPHA = 0.35f
const val GLASS_SPRING_DAMPING = 0.78f
const val GLASS_TINT_ALPHA = 0.8f

/**
 * Smallest drawn scale: at an open fraction of 0 the card is 24% of its size, pinned at its
 * top-center origin.
 */
private const val SCALE_MIN = 0.24f

val GLASS_CORNER_DP = 25.dp

/** Shadow padding around the glass card — card is inset by this much on each side. */
val GLASS_SHADOW_PAD_DP = 28.dp

val GLASS_TINT_LIGHT = Color(0xFFF8F8F8)
val GLASS_BLUR_DP = 4.dp
val GLASS_LENS_HEIGHT_DP = 10.dp
/**
 * The lens amount reuses the shadow padding, so changing the padding also changes the refraction.
 */
val GLASS_LENS_AMOUNT_DP = GLASS_SHADOW_PAD_DP
val GLASS_SHADOW_RADIUS_DP = 12.dp
/**
 * Applied through width(), so this is the card's exact width rather than a lower bound; it is also
 * used to right-align the card with its anchor.
 */
val GLASS_MIN_WIDTH_DP = 200.dp

// ---------------------------------------------------------------------------
// Glass card composable
// ---------------------------------------------------------------------------

/**
 * Card drawn over the backdrop with vibrancy, blur and lens effects, a translucent surface tint
 * and a shadow. Reports its measured height through [onHeightMeasured].
 */
@Composable
private fun GlassCard(
  request: DropdownRequest,
  backdrop: Backdrop,
  scale: Float,
  alpha: Float,
  onHeightMeasured: (Int) -> Unit,
  onDismiss: () -> Unit,
  modifier: Modifier = Modifier,
) {
  val colors = MiuixTheme.colorScheme
  val surface = colors.surface
  // Surfaces with luminance above 0.5 count as light and get the fixed near-white tint with a 35%
  // black shadow. Dark themes tint with their own surface and get a fully opaque black shadow.
  val isLight = surface.luminance() > 0.5f
  val tint = (if (isLight) GLASS_TINT_LIGHT else surface).copy(alpha = GLASS_TINT_ALPHA)
  val shadowColor = if (isLight) Color.Black.copy(alpha = GLASS_SHADOW_ALPHA) else Color.Black

  val shape = remember { RoundedCornerShape(GLASS_CORNER_DP) }

  // The outer box reserves room for the shadow on every side; the overlay offsets it back by the
  // same amount so the inner card lands at the computed position.
  Box(
    modifier = modifier
      .padding(GLASS_SHADOW_PAD_DP),
  ) {
    // Layout size is not changed by the graphics layer's scale, so the reported height is the full
    // card height even mid-animation.
    Box(
      modifier = Modifier
        .width(GLASS_MIN_WIDTH_DP)
        .onGloballyPositioned { coords ->
          onHeightMeasured(coords.size.height)
        }
        .graphicsLayer {
          // Scale grows from SCALE_MIN to 1 as the open fraction goes from 0 to 1
          scaleX = scale * 0.76f + SCALE_MIN
          // The 0.76 factor must always be equal to 1 - SCALE_MIN, so change them together.
          // An open fraction of 0.5 gives 0.62. With damping below 1 the spring overshoots, so the
          // card briefly passes full size.
          scaleY = scale * 0.76f + SCALE_MIN
          this.alpha = alpha
          transformOrigin = TransformOrigin(0.5f, 0f)
        }
        .drawBackdrop(
          backdrop = backdrop,
          shape = { shape },
          effects = {
            vibrancy()
            blur(GLASS_BLUR_DP.toPx())
            lens(GLASS_LENS_HEIGHT_DP.toPx(), GLASS_LENS_AMOUNT_DP.toPx())
          },
          highlight = {
            Highlight.Plain
          },
          shadow = {
            Shadow(
              radius = GLASS_SHADOW_RADIUS_DP,
              color = shadowColor,
            )
          },
          onDrawSurface = { drawRect(tint) },
        ),
    ) {
      // Clipping to the card's shape keeps item press effects inside the rounded corners.
      Column(
        modifier = Modifier.fillMaxWidth().clip(shape),
      ) {
        // --- Item list ---
        request.items.forEachIndexed { index, item ->
          val isSelected = index == request.selectedIndex
          // Each row is at least 48 dp tall. A click reports the index before closing, so the
          // caller's selection changes before the exit animation starts.
          Row(
            modifier = Modifier
              .fillMaxWidth()
              .heightIn(min = DROPDOWN_ITEM_MIN_DP.dp)
              .clickable {
                request.onSelected(index)
                onDismiss()
              }
              .padding(horizontal = ITEM_H_PAD_DP.dp, vertical = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
          ) {
            Text(
              text = item,
              modifier = Modifier.weight(1f),
              color = if (isSelected) colors.primary else colors.onSurface,
              fontSize = 16.sp,
              overflow = TextOverflow.Ellipsis,
              maxLines = 1,
            )
            Spacer(Modifier.width(ITEM_CHECK_GAP_DP.dp))
            // The 20 dp slot is kept on unselected rows too, so every item's text ends at the same
            // x.
            Box(
              modifier = Modifier.size(ITEM_CHECK_SLOT_DP.dp),
              contentAlignment = Alignment.Center,
            ) {
              if (isSelected) {
                Icon(
                  painter = painterResource(R.drawable.ic_check),
                  contentDescription = null,
                  modifier = Modifier.size(20.dp),
                  tint = colors.primary,
                )
              }
            }
          }
        }
      }
    }
  }
}

// ---------------------------------------------------------------------------
// Overlay lifecycle
// ---------------------------------------------------------------------------

@Composable
fun GlassDropdownOverlay(
  request: DropdownRequest?,
  expanded: Boolean,
  backdrop: Backdrop,
  screenHeight: Float,
  onDismiss: () -> Unit,
) {
  // hostVisible stays true through the exit animation and drops only once the fade has finished.
  var hostRequest by remember { mutableStateOf<DropdownRequest?>(null) }
  var hostVisible by remember { mutableStateOf(false) }

  // Keep the last request so the card can still animate out after it is cleared
  if (request != null) hostRequest = request

  // With neither a current nor a remembered request, nothing is composed, including the animation
  // state below.
  val activeRequest = request ?: hostRequest ?: return

  // --- Animation state ---
  val animScale = remember { Animatable(0f) }
  val animAlpha = remember { Animatable(0f) }

  // Restarts on each change of expanded, cancelling the running block and its child animations, so
  // reopening mid-exit continues from the current scale and alpha.
  LaunchedEffect(expanded) {
    if (expanded) {
      hostVisible = true
      // Scale and alpha animate concurrently as children of the effect.
      launch {
        animScale.animateTo(
          1f,
          animationSpec = spring(
            dampingRatio = GLASS_SPRING_DAMPING,
            stiffness = ENTER_STIFFNESS,
            visibilityThreshold = 0.0001f,
          ),
        )
      }
      launch {
        animAlpha.animateTo(
          1f,
          animationSpec = tween(ENTER_ALPHA_MS),
        )
      }
    } else {
      // Skips the exit when the card was never shown, such as on first composition with expanded
      // false.
      if (!hostVisible) return@LaunchedEffect
      launch {
        animScale.animateTo(
          0f,
          animationSpec = spring(
            dampingRatio = GLASS_SPRING_DAMPING,
            stiffness = EXIT_STIFFNESS,
            visibilityThreshold = 0.0001f,
          ),
        )
      }
      // Unlike the scale spring, this fade is awaited. The snapTo below stops the spring if it is
      // still running and leaves it at 0.
      animAlpha.animateTo(
        0f,
        animationSpec = tween(EXIT_ALPHA_MS),
      )
      animScale.snapTo(0f)
      // Removes the card and the scrim on the next recomposition.
      hostVisible = false
    }
  }

  // While hidden nothing is composed, so the scrim does not block taps when the dropdown is
  // closed.
  if (!hostVisible) return

  // --- Position from anchor (top = anchor top + 10% height), clamped to screen ---
  val localDensity = LocalDensity.current
  val shadowPadPx = with(localDensity) { GLASS_SHADOW_PAD_DP.toPx() }
  val edgePx = with(localDensity) { DROPDOWN_EDGE_DP.dp.toPx() }
  val minWidthPx = with(localDensity) { GLASS_MIN_WIDTH_DP.toPx() }
  // Reset to 0 for each new request. Until the card reports its height, the desired top is used
  // unclamped; the clamp applies once the height arrives.
  var overlayHeight by remember(activeRequest) { mutableIntStateOf(0) }
  val desiredTop = activeRequest.anchorTop +
    activeRequest.anchorHeight * GLASS_ANCHOR_TOP_RATIO
  // At density 2.5 the edge is 50 px. A 2000 px screen and an 800 px card give maxTop 1150, so a
  // desired top of 1520 becomes 1150 while 1020 stays. A card taller than the space has maxTop
  // raised to 50 and starts at the edge.
  val maxTop = (screenHeight - overlayHeight - edgePx).coerceAtLeast(edgePx)
  val y = if (overlayHeight == 0) desiredTop else desiredTop.coerceIn(edgePx, maxTop)

  // Right align to anchor — subtract minWidth so right edge aligns
  val x = activeRequest.anchorLeft + activeRequest.anchorWidth - minWidthPx

  // --- Full-screen scrim to capture dismiss taps ---
  Box(
    modifier = Modifier
      .fillMaxSize()
      .pointerInput(Unit) { detectTapGestures { onDismiss() } },
  ) {
    // x puts the card's right edge on the anchor's right edge, because the card's width equals
    // minWidthPx.
    GlassCard(
      request = activeRequest,
      backdrop = backdrop,
      scale = animScale.value,
      alpha = animAlpha.value,
      onHeightMeasured = { height -> overlayHeight = height },
      onDismiss = { onDismiss() },
      modifier = Modifier.offset {
        // Subtracts the shadow padding because the card sits that far inside its padded box.
        IntOffset((x - shadowPadPx).roundToInt(), (y - shadowPadPx).roundToInt())
      },
    )
  }
}

/**
 * Settings row showing the title, the hint and the current value with a chevron. A tap builds a
 * DropdownRequest from the row's window bounds and passes it to onOpen, carrying onSelected
 * through to the card.
 */
@Composable
fun GlassDropdownRow(
  title: String,
  items: List<String>,
  selectedIndex: Int,
  onSelected: (Int) -> Unit,
  onOpen: (DropdownRequest) -> Unit,
  subtitle: String? = null,
  hint: String? = null,
) {
  val colors = MiuixTheme.colorScheme
  // One-slot array written on each layout pass without triggering recomposition, and read when the
  // row is tapped.
  val anchorCoords = remember { arrayOfNulls<LayoutCoordinates>(1) }
  // items must not be empty, since coerceIn(0, -1) throws. An index of 5 with three items shows
  // item 2, but the request keeps the raw 5, so no item in the card gets a check.
  val shownIndex = selectedIndex.coerceIn(0, items.size - 1)

  // Tapping the row opens the dropdown anchored at the row's window position and size
  val rowModifier = Modifier
    .fillMaxWidth()
    .onGloballyPositioned { anchorCoords[0] = it }
    .rowPressClickable {
      // A tap before the first layout has no coordinates and is ignored.
      val coords = anchorCoords[0] ?: return@rowPressClickable
      val position = coords.positionInWindow()
      onOpen(
        DropdownRequest(
          items,
          selectedIndex,
          position.x,
          position.y,
          coords.size.width,
          coords.size.height,
          onSelected,
        ),
      )
    }

  // When subtitle is given, it replaces the selected item's text on the right.
  BasicComponent(
    modifier = rowModifier,
    title = title,
    summary = hint,
    rightActions = {
      Text(
        text = subtitle ?: items[shownIndex],
        // Weighted, so the chevron is measured first and a long text wraps beside it.
        modifier = Modifier.weight(1f, fill = false),
        color = colors.onSurfaceVariantActions,
        fontSize = 15.sp,
      )
      Spacer(Modifier.width(6.dp))
      Icon(
        painter = painterResource(R.drawable.ic_chevron),
        contentDescription = null,
        modifier = Modifier.size(20.dp).graphicsLayer { rotationZ = 90f },
        tint = colors.onSurfaceVariantActions,
      )
    },
    insideMargin = PaddingValues(start = 20.dp, top = 16.dp, end = 16.dp, bottom = 16.dp),
  )
}

/**
 * Item padding, check-slot size and gap in dp, used by GlassCard's rows.
 */
private const val ITEM_H_PAD_DP = 20f
private const val ITEM_CHECK_SLOT_DP = 20f
private const val ITEM_CHECK_GAP_DP = 12f

// The dropdown's lambdas under names, for the lambda holders (CallbackArgLambda, FloatLayoutProvider,
// UiStateMapper, OverlayValueLambda, ViewBindingProvider, PageContentFactory, CallbackDispatcher);
// glassEffects and glassShadow stand for the sheet's and the snackbar's lambdas too.
internal fun reportHeight(onHeightMeasured: (Int) -> Unit, coords: LayoutCoordinates): Any = onHeightMeasured(coords.size.height)

/**
 * Same scale and origin mapping as GlassCard's graphics layer; the 0.76 and SCALE_MIN pair must
 * change together in both places.
 */
internal fun growFromTop(scale: Float, alpha: Float, layer: GraphicsLayerScope): Any = with(layer) {
  scaleX = scale * 0.76f + SCALE_MIN
  scaleY = scale * 0.76f + SCALE_MIN
  this.alpha = alpha
  transformOrigin = TransformOrigin(0.5f, 0f)
}

/**
 * Applies the same chain as GlassCard, in the same order: vibrancy, blur, then lens. The lens
 * call's result is what gets returned.
 */
internal fun BackdropEffectScope.glassEffects(): Any {
  vibrancy()
  blur(GLASS_BLUR_DP.toPx())
  return lens(GLASS_LENS_HEIGHT_DP.toPx(), GLASS_LENS_AMOUNT_DP.toPx())
}

/**
 * Same radius as GlassCard's shadow; the color is passed in, so the light or dark choice stays
 * with the caller.
 */
@JvmName("glassShadow")
internal fun glassShadow(shadowColor: Color) = Shadow(radius = GLASS_SHADOW_RADIUS_DP, color = shadowColor)

internal fun plainHighlight() = Highlight.Plain

/** A row hands its request to the page's overlay and opens it (SettingsPage's rows, for CallbackDispatcher). */
internal fun openDropdown(req: MutableState<in DropdownRequest>, open: MutableState<Boolean>, request: DropdownRequest): Any {
  req.value = request
  open.value = true
  return Unit
}

/**
 * Same 90 degree turn as the chevron icon in GlassDropdownRow.
 */
internal fun rotateChevron(layer: GraphicsLayerScope): Any = with(layer) { rotationZ = 90f }

/**
 * Same write as the row's onGloballyPositioned: only slot 0, overwritten on each call.
 */
internal fun storeLayoutCoordinates(anchorCoords: Array<LayoutCoordinates?>, coords: LayoutCoordinates): Any {
  anchorCoords[0] = coords
  return Unit
}
