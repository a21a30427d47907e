package ui.backdrop

import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Density

/**
 * Draws [node]'s backdrop with [drawer], recorded with [density].
 * [kind] tells the three call sites apart.
 */
internal class RecordLambda(
    val density: Density,
    val node: BackdropNode,
    val drawer: BackdropDrawer,
    private val kind: Int,
) :
    (DrawScope) -> Unit {

    override fun invoke(drawScope: DrawScope) {
        // All three branches do the same drawing; kind only tells the call sites apart.
        when (kind) {
            0 -> {
                val previous = drawScope.drawContext.density
                // Draws with the captured density; finally restores the caller's density even if
                // drawing throws.
                drawScope.drawContext.density = density
                try {
                    node.drawBackdropContent(drawScope, drawer)
                } finally {
                    // Restore the previous density.
                    drawScope.drawContext.density = previous
                }
            }
            1 -> {
                val previous = drawScope.drawContext.density
                drawScope.drawContext.density = density
                try {
                    node.drawBackdropContent(drawScope, drawer)
                } finally {
                    // Restore the previous density.
                    drawScope.drawContext.density = previous
                }
            }
            else -> {
                val previous = drawScope.drawContext.density
                drawScope.drawContext.density = density
                try {
                    node.drawBackdropContent(drawScope, drawer)
                } finally {
                    // Restore the previous density.
                    drawScope.drawContext.density = previous
                }
            }
        }
    }
}
