/*
 * Composes one snackbar row for the item at index. It keeps remembered transition, drag and lambda
 * objects, starts the effects tied to the item, and wraps SnackbarItemBody in AnimatedVisibility.
 * The modifier is swipeable, offset and z-ordered. Arguments arrive untyped and are cast to
 * LazyItemScope, an Int index, a Composer and Int changed bits. The sequence of rememberedValue
 * calls is the slot order, so every pass must make the same calls in the same order; that is why
 * each conditional branch opens and closes a replace group.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package material.snackbar

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.core.AnimationSpec
import androidx.compose.animation.core.DecayAnimationSpec
import androidx.compose.animation.core.MutableTransitionState
import androidx.compose.animation.core.spring
import androidx.compose.animation.expandVertically
import androidx.compose.animation.fadeOut
import androidx.compose.animation.shrinkVertically
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.gestures.AnchoredDraggableDefaults
import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.TargetedFlingBehavior
import androidx.compose.foundation.gestures.anchoredDraggable
import androidx.compose.foundation.gestures.anchoredDraggableFlingBehavior
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.AccessibilityManager
import androidx.compose.ui.platform.LocalAccessibilityManager
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import androidx.compose.ui.zIndex
import kotlinx.coroutines.CoroutineScope
import top.yukonga.miuix.kmp.basic.SnackbarHostState

/**
 * index is used directly on items, while zIndex is computed from hostState.snackbars.size.
 * totalCount serves only as the key for the slide offsets.
 */
class SnackbarItemContent(
    val items: List<SnackbarItem>,
    val hostState: SnackbarHostState,
    val totalCount: Int,
    val onAction: ComposableLambda,
) : (Any?, Any?, Any?, Any?) -> Any {
    override fun invoke(
        scopeArg: Any?,
        indexArg: Any?,
        composerArg: Any?,
        changedArg: Any?,
    ): Any {
        val scope = scopeArg as LazyItemScope
        val index = (indexArg as Number).toInt()
        val composer = composerArg as Composer
        val changed = (changedArg as Number).toInt()
        var dirty: Int
        // When the 6 bits of changed are clear, changed(scope) fills them with 4 if it returns true,
        // otherwise 2. The 0x30 bits are filled the same way from changed(index), with 32 or 16.
        if ((changed and 6) == 0) {
            dirty = (if ((composer as Composer).changed(scope)) 4 else 2) or changed
        } else {
            dirty = changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if ((composer as Composer).changed(index)) 32 else 16)
        }
        // Worked case: with changed = 0x80 and neither scope nor index changed, dirty is 0x80|2|16
        // = 0x92 = 146. shouldRun is then false and the row may be skipped. With changed = 0,
        // dirty is 18, so shouldRun is true.
        val shouldRun = (dirty and 0x93) != 146
        val forced = dirty and 1
        val impl = composer as Composer
        if (impl.shouldExecute(shouldRun, forced)) {
            // items[index] throws IndexOutOfBoundsException when index is past the end of items.
            val item = items[index]
            impl.startReplaceGroup(-339527640)
            // This pattern repeats below. A new object is built and passed to updateRememberedValue only when rememberedValue
            // returns empty; otherwise the stored one is reused on later passes.
            var transitionState = impl.rememberedValue()
            val empty = Composer.Empty
            if (transitionState === empty) {
                // The state starts with currentState false, so setting targetState from
                // item.visible on the first pass lets AnimatedVisibility run the enter transition.
                transitionState = MutableTransitionState(false)
                impl.updateRememberedValue(transitionState)
            }
            val visibleState = transitionState as MutableTransitionState<Boolean>
            val localValue = impl.consume(LocalAccessibilityManager) as AccessibilityManager?
            var rememberedDragState = impl.rememberedValue()
            if (rememberedDragState === empty) {
                // Starts at value 0, which settledValue reports until a drag settles elsewhere.
                rememberedDragState = AnchoredDraggableState(0)
                impl.updateRememberedValue(rememberedDragState)
            }
            val dragState = rememberedDragState as AnchoredDraggableState<Int>
            val visible: Boolean = item.visible
            // targetState is reassigned on every pass, so the transition follows item.visible;
            // reading it back yields that same value.
            visibleState.targetState = visible
            val targetState = visibleState.targetState
            val isTargetVisible = targetState as Boolean
            val state = hostState
            // The hidden effect runs only when the target is false, currentState already equals it, and isIdle is
            // true.
            if (!isTargetVisible && visibleState.currentState == targetState &&
                (visibleState.isIdle)
            ) {
                // Both branches pair a startReplaceGroup call with endReplaceGroup(), so the same calls happen whichever
                // branch runs. Keep that pairing when editing.
                impl.startReplaceGroup(-339167948)
                // Uses or, not ||, so changed is called for both state and item on every pass.
                val keysChanged = impl.changed(state) or impl.changed(item)
                // The block is rebuilt when state or item changes. LaunchedEffect is keyed on item
                // alone, so a new state with the same item does not restart the running effect.
                var hiddenEffect = impl.rememberedValue()
                if (keysChanged || hiddenEffect === empty) {
                    hiddenEffect = SnackbarHiddenEffect(state, item, null)
                    impl.updateRememberedValue(hiddenEffect)
                }
                composer.compose { LaunchedEffect(item, hiddenEffect as suspend CoroutineScope.() -> Unit) }
                impl.endReplaceGroup()
            } else {
                impl.startReplaceGroup(-339081458)
                impl.endReplaceGroup()
            }
            // changedInstance compares localValue by identity, whereas changed compares item with
            // equals.
            val itemOrLocalChanged = impl.changed(item) or impl.changedInstance(localValue)
            var itemEffect = impl.rememberedValue()
            if (itemOrLocalChanged || itemEffect === empty) {
                itemEffect = SnackbarItemEffect(item, localValue, dragState, null)
                impl.updateRememberedValue(itemEffect)
            }
            // Keyed on item only, so a new AccessibilityManager rebuilds the block but does not
            // restart the running effect.
            composer.compose { LaunchedEffect(item, itemEffect as suspend CoroutineScope.() -> Unit) }
            // settledValue changes only once a drag or fling comes to rest. Each change restarts
            // the dragValue-keyed effect below.
            val dragValue = dragState.settledValue
            // The effect object is rebuilt only when item changes, but it is passed to runtime.LaunchedEffect with
            // dragValue, not item, as the key argument.
            val itemChanged = impl.changed(item)
            var dragEffect = impl.rememberedValue()
            if (itemChanged || dragEffect === empty) {
                dragEffect = SnackbarDragValueEffect(dragState, item, null)
                impl.updateRememberedValue(dragEffect)
            }
            composer.compose { LaunchedEffect(dragValue, dragEffect as suspend CoroutineScope.() -> Unit) }
            val modifierCompanion = Modifier
            var sizeLambda = impl.rememberedValue()
            if (sizeLambda === empty) {
                // The same SnackbarDragLambda class is stored twice, with 0 here for the size
                // callback and 1 below for the offset. Both are remembered without keys, so each
                // keeps its first dragState for the life of the slot.
                sizeLambda = SnackbarDragLambda(dragState, 0)
                impl.updateRememberedValue(sizeLambda)
            }
            val measuredModifier = modifierCompanion.onSizeChanged(sizeLambda as (IntSize) -> Unit)
            val enabled = item.visible
            val defaultDecaySpec: DecayAnimationSpec<Float> = AnchoredDraggableDefaults.DecayAnimationSpec
            var rememberedThresholds = impl.rememberedValue()
            if (rememberedThresholds === empty) {
                // Referenced without being constructed, and stored once with no key.
                rememberedThresholds = SnackbarThresholdLambda
                impl.updateRememberedValue(rememberedThresholds)
            }
            val thresholds = rememberedThresholds as (Float) -> Float
            val decaySpec: DecayAnimationSpec<Float> = AnchoredDraggableDefaults.DecayAnimationSpec
            val density = impl.consume(LocalDensity) as Density
            val densityChanged = impl.changed(density) or impl.changed(decaySpec)
            var flingBehavior = impl.rememberedValue()
            // Rebuilt when density or decaySpec changes. The velocity threshold comes from 125.dp and
            // density, so a density change alters it.
            if (densityChanged || flingBehavior === empty) {
                val defaultSnapSpec: AnimationSpec<Float> = AnchoredDraggableDefaults.SnapAnimationSpec
                flingBehavior = anchoredDraggableFlingBehavior(dragState, density, thresholds, defaultSnapSpec)
                impl.updateRememberedValue(flingBehavior)
            }
            // enabled follows item.visible, so swiping stops once the item is being hidden.
            // Orientation.Horizontal makes the drag sideways.
            val draggableModifier = measuredModifier.anchoredDraggable(dragState, Orientation.Horizontal, enabled, flingBehavior = flingBehavior as TargetedFlingBehavior)
            var offsetLambda = impl.rememberedValue()
            if (offsetLambda === empty) {
                offsetLambda = SnackbarDragLambda(dragState, 1)
                impl.updateRememberedValue(offsetLambda)
            }
            val offsetModifier = draggableModifier.offset(offsetLambda as Density.() -> IntOffset)
            // Worked case: with 3 snackbars, index 0 gets 3 and index 2 gets 1, so earlier items
            // draw above later ones.
            val zIndex = (hostState.snackbars.size - index).toFloat()
            val itemModifier = offsetModifier.zIndex(zIndex)
            val count = totalCount
            val countChanged = impl.changed(count)
            var enterOffset = impl.rememberedValue()
            // Built with 0 for the enter direction and rebuilt when totalCount changes. The exit
            // one below uses 1.
            if (countChanged || enterOffset === empty) {
                enterOffset = SnackbarSlideOffset(count, 0)
                impl.updateRememberedValue(enterOffset)
            }
            val enterOffsetLambda = enterOffset as (Int) -> Int
            val defaultEnterSpec: EnterTransition = EnterTransition.None
            // Packs (1, 1) into a single Long
            val one = 1L
            val visibilityThreshold = (one shl 32) or (one and 0xffffffffL)
            // With a (1, 1) threshold, the spring counts as finished once it is within 1 px on
            // both axes.
            val slideSpec = spring(stiffness = 400.0f, visibilityThreshold = IntOffset(visibilityThreshold))
            val slideEnter = slideInVertically(slideSpec, enterOffsetLambda)
            val expandAlignment = Alignment.Top
            val expandSpec = spring(stiffness = 400.0f, visibilityThreshold = IntSize(visibilityThreshold))
            // The row slides in and grows its height from the top, both on 400-stiffness springs.
            val enter = slideEnter + expandVertically(expandSpec, expandAlignment, false)
            val exit: ExitTransition
            // Only the first item slides out with a count-based offset. The others fade and shrink
            // in place.
            if (index == 0) {
                impl.startReplaceGroup(-336245516)
                val exitCountChanged = impl.changed(count)
                var exitOffset = impl.rememberedValue()
                if (exitCountChanged || exitOffset === empty) {
                    exitOffset = SnackbarSlideOffset(count, 1)
                    impl.updateRememberedValue(exitOffset)
                }
                val exitOffsetLambda = exitOffset as (Int) -> Int
                val exitSpec = spring(stiffness = 400.0f, visibilityThreshold = IntOffset(visibilityThreshold))
                exit = slideOutVertically(exitSpec, exitOffsetLambda) + shrinkVertically()
                impl.endReplaceGroup()
            } else {
                impl.startReplaceGroup(-335991688)
                impl.endReplaceGroup()
                val fadeSpec = spring<Float>(stiffness = 1500.0f)
                // (2 and 1) is 0, so fadeOutSpec is the 1500-stiffness fadeSpec, and the fade runs
                // down to alpha 0.
                val fadeOutSpec = if ((2 and 1) != 0) spring<Float>(stiffness = 400.0f) else fadeSpec
                exit = fadeOut(fadeOutSpec, 0.0f) + shrinkVertically()
            }
            // composableLambda keeps one body lambda in this slot under this key and updates its
            // block with a new SnackbarItemBody on each pass.
            val content = composableLambda(composer, 109209212, true, SnackbarItemBody(onAction, item))
            composer.compose {
                AnimatedVisibility(
                    visibleState,
                    itemModifier,
                    enter,
                    exit,
                    content = { content.invoke(this, currentComposer, 0) },
                )
            }
            // Closes the replace group opened at the top of this branch. Without it the slot
            // table's groups would be unbalanced.
            impl.endReplaceGroup()
        } else {
            // Skipping keeps every remembered object and running effect from the last pass.
            impl.skipToGroupEnd()
        }
        return Unit
    }
}
