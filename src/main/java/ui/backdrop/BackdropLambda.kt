/*
 * Implements four unrelated callbacks in one function class, chosen by kind: drawing a
 * BackdropNode's backdrop layer shifted to the node's position, inserting a collection into a
 * list, requesting focus on a View, and scheduling nested prefetch precomposition. The constructor
 * arguments count and value mean something different for each kind. Every cast in invoke throws if
 * the argument does not match the selected kind.
 */
@file:OptIn(androidx.compose.foundation.ExperimentalFoundationApi::class)

package ui.backdrop

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.layer.drawLayer
import android.view.View
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.layout.NestedPrefetchScope
import androidx.compose.runtime.snapshots.Snapshot
import kotlin.jvm.internal.Ref
import kotlin.math.round

/**
 * Shared lambda class; [kind] selects the body:
 *
 * 0 = draws the backdrop layer of a [BackdropNode]
 * 1 = inserts [value] into a list at index [count]
 * 2 = stores the result of `requestFocus(count)` in a [Ref.ObjectRef]
 * 3 = adds [count]-based entries to a [NestedPrefetchScope]
 */
internal class BackdropLambda(
    private val count: Int,
    private val kind: Int,
    private val value: Any?,
) : (Any?) -> Any? {

    /**
     * Shortcut for kind 1, where count is the insertion index and value is the collection to
     * insert.
     */
    constructor(count: Int, value: Collection<*>) : this(count, 1, value)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        return when (kind) {
            0 -> {
                val scope = arg as DrawScope
                val node = value as BackdropNode
                val backdrop = node.backdrop
                val coordinates = node.layoutCoordinates.value
                // When either side's coordinates are not yet known, nothing is drawn and the
                // branch just returns Unit.
                if (coordinates != null) {
                    val backdropCoordinates = backdrop.layoutCoordinates.value
                    if (backdropCoordinates != null) {
                        val offset =
                            try {
                                // If localPositionOf throws, the offset falls back to the
                                // difference of the two localToWindow(Offset.Zero) results.
                                backdropCoordinates.localPositionOf(coordinates, Offset.Zero)
                            } catch (e: Exception) {
                                coordinates.localToWindow(Offset.Zero) - backdropCoordinates.localToWindow(Offset.Zero)
                            }
                        scope.withTransform({
                            // count acts as a downscale factor. With count 2 and an offset x of
                            // 13, scaledX is 6.5 and snappedX is round(3.25) * 2 = 6. The layer is
                            // then translated by -6 and scaled by 0.5, and the backdrop keeps
                            // offsetX = (6.5 - 6) * 2 = 1.
                            if (count > 1) {
                                val factor = count.toFloat()
                                val inverse = 1f / factor
                                val scaledX = offset.x * inverse
                                val scaledY = offset.y * inverse
                                // Snap the translation to even pixels, keep the remainder on the backdrop.
                                val snappedX = round(scaledX * 0.5f).toInt() * 2f
                                val snappedY = round(0.5f * scaledY).toInt() * 2f
                                backdrop.offsetX = (scaledX - snappedX) * factor
                                backdrop.offsetY = (scaledY - snappedY) * factor
                                translate(-snappedX, -snappedY)
                                scale(inverse, inverse, Offset.Zero)
                            } else {
                                // Without downscaling, the whole offset goes into the translation,
                                // so any remainder left by an earlier scaled pass must be cleared.
                                backdrop.offsetX = 0f
                                backdrop.offsetY = 0f
                                translate(-offset.x, -offset.y)
                            }
                        }) {
                            drawLayer(backdrop.layer)
                        }
                    }
                }
                Unit
            }
            // Returns the Boolean from addAll; an index outside 0..size makes addAll throw.
            1 -> (arg as MutableList<Any?>).addAll(count, value as Collection<Any?>)
            2 -> {
                // count is passed as the focus direction, and the result is both stored in the ref
                // and returned.
                val result = (arg as View).requestFocus(count)
                (value as Ref.ObjectRef<Boolean?>).element = result
                result
            }
            else -> {
                val scope = arg as NestedPrefetchScope
                val state = (value as LazyListState).firstVisibleItemIndex
                val snapshot = Snapshot.currentThreadSnapshot
                val observer = snapshot?.readObserver
                Snapshot.restoreNonObservable(snapshot, Snapshot.makeCurrentNonObservable(snapshot), observer)
                var itemCount = scope.nestedPrefetchItemCount
                // A count of -1 falls back to 2, so with count 5 precomposition is scheduled for
                // indices 5 and 6.
                if (itemCount == -1) {
                    itemCount = 2
                }
                for (i in 0 until itemCount) {
                    val index = count + i
                    scope.schedulePrecomposition(index)
                }
                Unit
            }
        }
    }
}
