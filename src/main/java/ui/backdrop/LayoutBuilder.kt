/*
 * Serves as the receiver that an effects block writes its layer properties into, with positioning
 * delegated to a PositionerImpl. applyEffects resets the per-pass fields before running the block,
 * and runs it at most twice.
 */
package ui.backdrop

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.unit.LayoutDirection
import androidx.compose.ui.graphics.RenderEffect

/**
 * Scope that collects the properties set by effects.
 */
class LayoutBuilder : LayerScope, LayoutDelegate by PositionerImpl() {

    val matrixData = DoubleArray(14)

    val startValues = FloatArray(7)

    val endValues = FloatArray(7)

    val startCustom = arrayOfNulls<FloatArray>(8)

    val endCustom = arrayOfNulls<FloatArray>(8)

    var width = Float.NaN
    var height = Float.NaN
    var padding = 0f
    override var scaleX = 1f
    override var scaleY = 1f
    var pivotX = Float.NaN
    var pivotY = Float.NaN
    var translationX = Float.NaN
    var translationY = Float.NaN

    var size = Size.Unspecified
    var layoutDirection = LayoutDirection.Ltr

    var sourceLayer: RenderEffect? = null
    var anchor = 1

    var startId = -1
    var targetLayer: RenderEffect? = null
    var endId = -1
    var mode = 0
    var pivotCount = 0
    var pivotOffset = 0f

    /**
     * Executes [effects] to find the required properties, and executes them again
     * with the same padding if the resulting width or height does not match [size].
     */
    fun applyEffects(effects: EffectsBlock) {
        // Only these fields are reset. Scale, pivot, translation, size and the ids keep whatever
        // the previous call or the caller left in them.
        padding = 0f
        sourceLayer = null
        anchor = 1
        width = Float.NaN
        height = Float.NaN
        mode = 0
        pivotCount = 0
        pivotOffset = 0f
        effects(this)
        // A width still NaN after the block means no size was set, so one pass is enough.
        if (!width.isNaN()) {
            // This is an exact float match: with size 100x50 and padding 8, the block must produce
            // 116x66 to stop here.
            if (width == size.width + padding * 2 && height == size.height + padding * 2) {
                return
            }

            // The first pass's padding is saved and restored after the reset, so the second pass
            // starts from it.
            val padding = padding
            sourceLayer = null
            anchor = 1
            width = Float.NaN
            height = Float.NaN
            mode = 0
            pivotCount = 0
            pivotOffset = 0f
            this.padding = padding

            effects(this)
        }
    }

}
