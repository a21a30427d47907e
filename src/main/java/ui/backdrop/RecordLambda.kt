package ui.backdrop

import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Density

/**
 * Draws [node]'s backdrop with [drawer], recorded with [density].
 * [marshaller] tells the three call sites apart.
 */
internal class RecordLambda(
    val density: Density,
    val node: BackdropNode,
    val drawer: BackdropDrawer,
    private val marshaller: Int,
) :
    (DrawScope) -> Unit {

    override fun invoke(p1: DrawScope) {
        // All three branches do the same drawing; marshaller only tells the call sites apart.
        when (marshaller) {
            0 -> {
                val previous = p1.drawContext.density
                // Draws with the captured density; finally restores the caller's density even if
                // drawing throws.
                p1.drawContext.density = density
                try {
                    node.drawBackdropContent(p1, drawer)
                } finally {
                    // Restore the previous density.
                    p1.drawContext.density = previous
                }
            }
            1 -> {
                val previous = p1.drawContext.density
                p1.drawContext.density = density
                try {
                    node.drawBackdropContent(p1, drawer)
                } finally {
                    // Restore the previous density.
                    p1.drawContext.density = previous
                }
            }
            else -> {
                val previous = p1.drawContext.density
                p1.drawContext.density = density
                try {
                    node.drawBackdropContent(p1, drawer)
                } finally {
                    // Restore the previous density.
                    p1.drawContext.density = previous
                }
            }
        }
    }
}
