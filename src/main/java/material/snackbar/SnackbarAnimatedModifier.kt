/*
 * Turns one animated State value into a draw step, a layer scale or an offset, chosen by mode.
 * Each call reads animatedValue.value afresh and casts both it and the receiver to the types that
 * mode needs. It returns Unit, or an IntOffset for mode 1.
 */
package material.snackbar

import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset

/**
 * mode picks the receiver type and the type animatedValue must hold: unit.Dp for 1, a number for 2,
 * and graphics.Color for 0 or any other value. A mismatch throws ClassCastException.
 */
class SwitchAnimatedModifier(
    val animatedValue: State<*>,
    val mode: Int,
) : (Any?) -> Any {
    override fun invoke(receiver: Any?): Any {
        when (mode) {
            0 -> {
                val drawScope = receiver as DrawScope
                // drawRect with only a color fills the whole draw area from its top-left corner.
                return run {
                    drawScope.drawRect(
                        (animatedValue.value as Color),
                    )
                    Unit
                }
            }
            2 -> {
                val layer = receiver as GraphicsLayerScope
                return run {
                    // The same value goes to both scaleX and scaleY.
                    layer.scaleX = ((animatedValue.value as Number).toFloat())
                    layer.scaleY = ((animatedValue.value as Number).toFloat())
                    Unit
                }
            }
            1 -> {
                val density = receiver as Density
                return run {
                    val offsetX =
                        with(density) { (animatedValue.value as Dp).toPx() }
                    val offsetY = 0
                    // offsetX goes in the high 32 bits and offsetY in the low 32. toLong truncates
                    // toward zero, so 12.7 px packs as x 12, y 0.
                    IntOffset(
                        ((offsetX.toLong() shl 32) or (offsetY.toLong() and 0xffffffffL)),
                    )
                }
            }
            else -> {
                // Any mode other than 0, 1 or 2 lands here. It draws a circle centred in the draw
                // area, with a radius of half its smaller side, where mode 0 draws a rectangle.
                val drawScope = receiver as DrawScope
                return run {
                    drawScope.drawCircle(
                        /* color = */ (animatedValue.value as Color),
                    )
                    Unit
                }
            }

        }
    }

}
