/*
 * Holds the backdrop source, shape, effects and tint filter as a Compose modifier element. create
 * builds a BackdropNode from them, and on recomposition update copies them onto the existing node
 * and invalidates its draw. equals and hashCode let Compose skip update when nothing changed.
 */
package ui.backdrop

import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.node.invalidateDraw
import androidx.compose.ui.node.observeReads

internal class BackdropElement(
    val backdrop: BackdropSource,
    val shape: ShapeProvider,
    val effects: EffectsBlock,
    val tintFilter: TintFilter,
) :
    ModifierNodeElement<BackdropNode>() {


    override fun create(): BackdropNode {
        return BackdropNode(backdrop, shape, effects, tintFilter)
    }

    override fun update(node: BackdropNode) {
        node.backdrop = backdrop
        // The shape is passed through set on the node's existing holder rather than replacing the
        // holder.
        node.shape.set(shape)
        node.effects = effects
        node.tintFilter = tintFilter
        node.observeReads { node.invalidateDraw() }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is BackdropElement) {
            if (backdrop == other.backdrop && shape == other.shape &&
                effects == other.effects && tintFilter == other.tintFilter
            ) {
                return true
            }
        }
        return false
    }

    override fun hashCode(): Int {
        var result = backdrop.hashCode()
        result = 31 * result + shape.hashCode()
        result = 31 * result + effects.hashCode()
        // The multipliers skip slots that always hash to 0.
        result = 923521 * result + tintFilter.hashCode()
        // These two lines mix in fixed constants that depend on no field, so equal elements still
        // hash equally.
        result = 29791 * result + 3.hashCode()
        result = 961 * result + true.hashCode()
        return result
    }
}
