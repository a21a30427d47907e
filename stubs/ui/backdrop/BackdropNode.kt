// Stand-in for the internals of the older glass-backdrop library whose compiled pieces stand in
// src/main/java/ui/backdrop: the source, node, scope and block types that they name. The app's pages draw
// their glass with the served library (com.kyant.backdrop); nothing in the app uses these.
package ui.backdrop

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.addOutline
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.clipPath
import androidx.compose.ui.graphics.layer.GraphicsLayer
import androidx.compose.ui.graphics.layer.drawLayer
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.node.DrawModifierNode
import androidx.compose.ui.node.GlobalPositionAwareModifierNode
import androidx.compose.ui.node.ModifierNodeElement
import androidx.compose.ui.node.ObserverModifierNode
import androidx.compose.ui.node.invalidateDraw
import androidx.compose.ui.node.requireGraphicsContext
import java.util.concurrent.atomic.AtomicReference

/** The shape of a backdrop, read at each draw. */
typealias ShapeProvider = () -> Shape

/** Sets the [LayoutBuilder] properties that the backdrop is drawn with. */
typealias EffectsBlock = LayoutBuilder.() -> Unit

/** Draws over the backdrop, inside its outline. */
typealias TintFilter = (DrawScope, Size, Outline) -> Unit

/** Draws the backdrop into the scope that it is handed ([BackdropLambda]'s body 0). */
typealias BackdropDrawer = (Any?) -> Any?

/** The layer scale that effects set. */
interface LayerScope {
    var scaleX: Float
    var scaleY: Float
}

/** What [LayoutBuilder] delegates to [PositionerImpl]: none of it is called. */
interface LayoutDelegate

class PositionerImpl : LayoutDelegate

/** Keeps a drawn backdrop inside the bounds of the node that shows it. */
internal val ClipModifier: Modifier = Modifier.clipToBounds()

/** Content that [backdrop] records into [layer], and where it was laid out. */
class BackdropSource(val layer: GraphicsLayer) {
    val layoutCoordinates = mutableStateOf<LayoutCoordinates?>(null)
    var offsetX = 0f
    var offsetY = 0f
}

internal class BackdropSourceElement(val backdrop: BackdropSource) : ModifierNodeElement<BackdropSourceNode>() {
    override fun create() = BackdropSourceNode(backdrop)

    override fun update(node: BackdropSourceNode) {
        node.backdrop = backdrop
    }

    override fun equals(other: Any?) = other is BackdropSourceElement && other.backdrop == backdrop

    override fun hashCode() = backdrop.hashCode()
}

/** Records its content into the source's layer, draws it, and keeps the source's coordinates. */
internal class BackdropSourceNode(var backdrop: BackdropSource) :
    Modifier.Node(), DrawModifierNode, GlobalPositionAwareModifierNode {
    override fun ContentDrawScope.draw() {
        val content = this
        backdrop.layer.record { content.drawContent() }
        drawLayer(backdrop.layer)
    }

    override fun onGloballyPositioned(coordinates: LayoutCoordinates) {
        backdrop.layoutCoordinates.value = coordinates
    }
}

/** Draws [backdrop] behind its content, with [effects], clipped to [shape] and tinted by [tintFilter]. */
internal class BackdropNode(
    var backdrop: BackdropSource,
    shape: ShapeProvider,
    var effects: EffectsBlock,
    var tintFilter: TintFilter,
) : Modifier.Node(), DrawModifierNode, GlobalPositionAwareModifierNode, ObserverModifierNode {
    /** Holds the shape block; [BackdropElement.update] sets the new one into it. */
    val shape = AtomicReference(shape)
    val layoutCoordinates = mutableStateOf<LayoutCoordinates?>(null)
    private val scope = LayoutBuilder()
    private lateinit var layer: GraphicsLayer

    override fun onAttach() {
        layer = requireGraphicsContext().createGraphicsLayer()
    }

    override fun onDetach() {
        requireGraphicsContext().releaseGraphicsLayer(layer)
    }

    override fun ContentDrawScope.draw() {
        scope.size = size
        scope.layoutDirection = layoutDirection
        scope.applyEffects(effects)
        val outline = shape.get()().createOutline(size, layoutDirection, this)
        layer.renderEffect = scope.sourceLayer
        layer.scaleX = scope.scaleX
        layer.scaleY = scope.scaleY
        val recordBackdrop = RecordLambda(this, this@BackdropNode, BackdropLambda(1, 0, this@BackdropNode), 0)
        layer.record { recordBackdrop(this) }
        clipPath(Path().apply { addOutline(outline) }) {
            drawLayer(layer)
            tintFilter(this, size, outline)
        }
        drawContent()
    }

    /** Draws the backdrop into [scope] with [drawer]. */
    fun drawBackdropContent(scope: DrawScope, drawer: BackdropDrawer) {
        drawer(scope)
    }

    override fun onGloballyPositioned(coordinates: LayoutCoordinates) {
        layoutCoordinates.value = coordinates
    }

    override fun onObservedReadsChanged() {
        invalidateDraw()
    }
}
