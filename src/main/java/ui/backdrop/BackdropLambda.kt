package ui.backdrop

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.layer.drawLayer
import c0.r_2
import j0.x_2
import kotlin.jvm.internal.Ref
import kotlin.math.round
import x.s_2
import y.B_2
import y.O_2
import y.P_2
import y.b_2

/**
 * Shared lambda class; [marshaller] selects the body:
 *
 * 0 = draws the backdrop layer of a [BackdropNode]
 * 1 = inserts [value] into a list at index [count]
 * 2 = stores the result of `s1(count)` in a [Ref.ObjectRef]
 * 3 = adds [count]-based entries to a [B_2]
 */
internal class BackdropLambda(
    private val count: Int,
    private val marshaller: Int,
    private val value: Any?,
) : (Any?) -> Any? {

    /**
     * Shorthand for body 1, the list insertion.
     */
    constructor(count: Int, value: Collection<*>) : this(count, 1, value)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?): Any? {
        return when (marshaller) {
            0 -> {
                val scope = p1 as DrawScope
                val node = value as BackdropNode
                val backdrop = node.backdrop
                val coordinates = node.layoutCoordinates.value
                // Nothing is drawn until both this node and the backdrop have layout coordinates.
                if (coordinates != null) {
                    val backdropCoordinates = backdrop.layoutCoordinates.value
                    if (backdropCoordinates != null) {
                        val offset =
                            try {
                                // If localPositionOf throws, the offset falls back to the
                                // difference of the two w(Offset.Zero) results.
                                backdropCoordinates.localPositionOf(coordinates, Offset.Zero)
                            } catch (e: Exception) {
                                coordinates.w(Offset.Zero) - backdropCoordinates.w(Offset.Zero)
                            }
                        scope.withTransform({
                            // When count is above 1, the layer is drawn scaled down by 1/count.
                            if (count > 1) {
                                val factor = count.toFloat()
                                val inverse = 1f / factor
                                val scaledX = offset.x * inverse
                                val scaledY = offset.y * inverse
                                // Snap the translation to even pixels, keep the remainder on the backdrop.
                                val snappedX = round(scaledX * 0.5f).toInt() * 2f
                                val snappedY = round(0.5f * scaledY).toInt() * 2f
                                // With count 2 and offset.x 7: scaledX is 3.5, snappedX is 4, and
                                // offsetX is (3.5 - 4) * 2 = -1.
                                backdrop.offsetX = (scaledX - snappedX) * factor
                                backdrop.offsetY = (scaledY - snappedY) * factor
                                translate(-snappedX, -snappedY)
                                scale(inverse, inverse, Offset.Zero)
                            } else {
                                // Without scaling, the whole offset is translated, so there is no
                                // remainder.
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
            // Inserts at index count; addAll throws if count exceeds the list size.
            1 -> (p1 as MutableList<Any?>).addAll(count, value as Collection<Any?>)
            2 -> {
                // The result is both stored in the ref and returned.
                val result = (p1 as x_2).s1(count)
                (value as Ref.ObjectRef<Boolean?>).element = result
                result
            }
            else -> {
                val scope = p1 as B_2
                val state = (value as s_2).a
                val snapshot = r_2.f()
                val observer = snapshot?.e()
                r_2.n(snapshot, r_2.k(snapshot), observer)
                var itemCount = scope.a
                // A count of -1 falls back to two items.
                if (itemCount == -1) {
                    itemCount = 2
                }
                for (i in 0 until itemCount) {
                    val index = count + i
                    val source = scope.c
                    val item = source.c
                    if (item != null) {
                        val list = scope.b
                        (item.d as P_2) is b_2
                        list.add(O_2(item, index, source.b, null))
                    }
                }
                Unit
            }
        }
    }
}
