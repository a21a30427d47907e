package material.snackbar

import androidx.compose.ui.layout.Placeable

class BasicComponentLayout(
    val height: Int,
    val iconHeight: Int,
    val textPlaceable: Placeable,
    val trailingHeight: Int,
    val iconPlaceable: Placeable?,
    val contentOffsetX: Int,
    val textOffsetX: Int,
    val trailingPlaceable: Placeable?,
    val endX: Int,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(receiver: Placeable.PlacementScope) {
        receiver as Placeable.PlacementScope
        return with(receiver) {
            // height is the row height from measure. The icon and action paddings are clamped
            // at 0, but the text padding is not: height 48 with text height 60 gives -6.
            val iconVerticalPadding = (height - iconHeight).coerceAtLeast(0) / 2
            val textVerticalPadding = (height - textPlaceable.height) / 2
            val actionVerticalPadding = (height - trailingHeight).coerceAtLeast(0) / 2
            iconPlaceable?.apply {
                this.place(0, iconVerticalPadding)
            }
            textPlaceable.place(textOffsetX + contentOffsetX, textVerticalPadding)
            trailingPlaceable?.apply {
                // x is endX minus its width, so its right edge lands on endX.
                this.place(
                    endX - this.width,
                    actionVerticalPadding,
                )
            }
            Unit
        }
    }

}
