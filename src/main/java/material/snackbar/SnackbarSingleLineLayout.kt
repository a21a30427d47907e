package material.snackbar

import androidx.compose.ui.layout.Placeable

class SnackbarSingleLineLayout(
    val width: Int,
    val leadingWidth: Int,
    val textPlaceable: Placeable,
    val actionWidth: Int,
    val iconPlaceable: Placeable?,
    val contentOffsetX: Int,
    val textOffsetX: Int,
    val trailingPlaceable: Placeable?,
    val trailingY: Int,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(receiver: Placeable.PlacementScope) {
        receiver as Placeable.PlacementScope
        return with(receiver) {
            // width serves as the vertical extent here. The icon and action paddings are clamped
            // at 0, but the text padding is not: width 48 with text height 60 gives -6.
            val iconVerticalPadding = (width - leadingWidth).coerceAtLeast(0) / 2
            val textVerticalPadding = (width - textPlaceable.height) / 2
            val actionVerticalPadding = (width - actionWidth).coerceAtLeast(0) / 2
            iconPlaceable?.apply {
                this.place(0, iconVerticalPadding)
            }
            textPlaceable.place(textOffsetX + contentOffsetX, textVerticalPadding)
            trailingPlaceable?.apply {
                // x is trailingY minus its width, so its right edge lands on trailingY.
                this.place(
                    trailingY - this.width,
                    actionVerticalPadding,
                )
            }
            Unit
        }
    }

}
