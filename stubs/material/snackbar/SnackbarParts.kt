// Stand-in for the miuix UI library (top.yukonga.miuix.kmp): the parts of its snackbar host that the compiled
// host (material/snackbar/SnackbarContent.kt, SnackbarItemContent.kt) names: the list content, the
// per-item effects, the swipe-to-dismiss lambdas, the slide offsets and the item body.
package material.snackbar

import androidx.compose.foundation.gestures.AnchoredDraggableState
import androidx.compose.foundation.gestures.DraggableAnchors
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.AccessibilityManager
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.IntSize
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation
import kotlin.math.roundToInt
import top.yukonga.miuix.kmp.basic.SnackbarHostState

/** Runs [content] in this composer, the way compiled code calls a composable. */
@Suppress("UNCHECKED_CAST")
fun Composer.compose(content: @Composable () -> Unit) {
    (content as (Composer, Int) -> Unit)(this, 0)
}

/** The host's list: one SnackbarItemContent row per queued snackbar, [spacingPx] above each. */
class SnackbarListContent(val spacingPx: Float, val state: SnackbarHostState, val action: ComposableLambda) : (LazyListScope) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: LazyListScope) {
        val items = state.snackbars.toList()
        val row = SnackbarItemContent(items, state, items.size, action) as (Any?, Any?, Any?, Any?) -> Any?
        scope.items(items.size, key = { items[it].hashCode() }) { index ->
            Box(Modifier.padding(top = with(LocalDensity.current) { spacingPx.toDp() })) {
                row(this@items, index, currentComposer, 0)
            }
        }
    }
}

/** Recomposes Snackbar with the arguments of its last run. */
class SnackbarRestartLambda(
    val state: SnackbarHostState,
    val modifier: Modifier,
    val visible: Boolean,
    val action: ComposableLambda,
    val changed: Int,
) : (Composer, Int) -> Unit {
    override fun invoke(composer: Composer, ignored: Int) =
        Snackbar(state, modifier, visible, action, composer, updateChangedFlags(changed or 1))
}

/** Once [item] has animated out, it leaves the host and its showSnackbar call returns. */
class SnackbarHiddenEffect(val state: SnackbarHostState, val item: SnackbarItem, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        state.snackbars.remove(item)
        item.done.complete(Unit)
    }
}

/** Hides [item] when its duration (stretched as accessibility asks) has passed. */
class SnackbarItemEffect(
    val item: SnackbarItem,
    val accessibilityManager: AccessibilityManager?,
    val dragState: AnchoredDraggableState<Int>,
    completion: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val millis = item.data.visuals.duration.millis
        delay(accessibilityManager?.calculateRecommendedTimeoutMillis(millis, containsIcons = false, containsText = true) ?: millis)
        item.visible = false
    }
}

/** Hides [item] once it has been swiped to either side. */
class SnackbarDragValueEffect(val dragState: AnchoredDraggableState<Int>, val item: SnackbarItem, completion: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (dragState.settledValue != 0) item.visible = false
    }
}

/**
 * kind 0: on a size change, anchors the swipe at 0 (shown) and one width to either side (-1, 1);
 * kind 1: the horizontal offset of the swipe.
 */
class SnackbarDragLambda(val dragState: AnchoredDraggableState<Int>, val kind: Int) : (Any?) -> Any {
    override fun invoke(receiver: Any?): Any {
        if (kind == 0) {
            val width = (receiver as IntSize).width.toFloat()
            dragState.updateAnchors(DraggableAnchors { -1 at -width; 0 at 0f; 1 at width })
            return Unit
        }
        receiver as Density
        val offset = dragState.offset
        return IntOffset(if (offset.isNaN()) 0 else offset.roundToInt(), 0)
    }
}

/** A swipe past half the distance to the next anchor settles there. */
object SnackbarThresholdLambda : (Float) -> Float {
    override fun invoke(distance: Float) = distance * 0.5f
}

/**
 * Vertical slide offsets for [count] stacked snackbars: kind 0 enters from below the stack, kind 1
 * leaves above it.
 */
class SnackbarSlideOffset(val count: Int, val kind: Int) : (Int) -> Int {
    override fun invoke(fullHeight: Int) = if (kind == 0) fullHeight * count else -fullHeight * count
}

/** The animated body of one row: the host's snackbar composable applied to the item's data. */
class SnackbarItemBody(val onAction: ComposableLambda, val item: SnackbarItem) : (Any?, Any?, Any?) -> Any? {
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any? =
        onAction.invoke(item.data, composer as Composer, 0)
}
