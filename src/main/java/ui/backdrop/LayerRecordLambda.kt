/*
 * Records a graphics layer into a draw scope at a fixed density and uniform scale. It swaps the
 * scope's density in for the drawing and restores it afterwards.
 */
package ui.backdrop

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.unit.Density

/** Draws [layer] scaled by [scale], recorded with [density]. */
internal class LayerRecordLambda(val density: Density, val scale: Float, val layer: GraphicsLayer) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        val previous = drawScope.drawContext.density
        drawScope.drawContext.density = density

        try {
            val factor = scale
            // Scaling about the origin keeps the layer's top-left corner fixed; a scale of 0.5
            // draws it at half size from that corner.
            drawScope.withTransform({ scale(factor, factor, Offset.Zero) }) {
                drawLayer(layer)
            }
        } finally {
            // Restore the previous density.
            drawScope.drawContext.density = previous
        }
    }
}
