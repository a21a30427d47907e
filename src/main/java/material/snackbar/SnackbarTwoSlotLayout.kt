package material.snackbar

import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints

class SnackbarTwoSlotLayout(
    val leadingIcon: Placeable,
    val centerY: Int,
    val constraints: Constraints,
    val textPlaceable: Placeable,
    val actionPlaceable: Placeable,
    val dismissPlaceable: Placeable?,
    val dismissY: Int,
    val bottomPlaceable: Placeable,
    val bottomY: Int,
) : (Placeable.PlacementScope) -> Unit {
    override fun invoke(receiver: Placeable.PlacementScope) {
        receiver as Placeable.PlacementScope
        return with(receiver) {
            // centerY is the bar centre line: each child's y is centerY minus half its height.
            leadingIcon.place(0, centerY - leadingIcon.height / 2)
            // The text starts centred horizontally, and the checks below shift it. With width 300,
            // text 180, icon 20 and action 80, x is 60. Its right edge at 240 passes 220, so x
            // becomes 40.
            val textPlaceableX = (constraints.maxWidth - textPlaceable.width) / 2
            // Keep the text clear of the leading icon and the action
            val textPlaceableNudgedX =
                if (textPlaceableX < leadingIcon.width) {
                    // This works out to leadingIcon.width, so the text starts right after the leading
                    // icon.
                    textPlaceableX + (leadingIcon.width - textPlaceableX)
                } else if (textPlaceableX + textPlaceable.width > constraints.maxWidth - actionPlaceable.width) {
                    textPlaceableX + (constraints.maxWidth - actionPlaceable.width - (textPlaceable.width + textPlaceableX))
                } else {
                    textPlaceableX
                }
            textPlaceable.place(
                textPlaceableNudgedX,
                centerY - textPlaceable.height / 2,
            )
            actionPlaceable.place(
                constraints.maxWidth - actionPlaceable.width,
                centerY - actionPlaceable.height / 2,
            )
            // dismissPlaceable is optional. When present, it is centred horizontally at dismissY.
            if (dismissPlaceable != null) {
                dismissPlaceable.place(
                    (constraints.maxWidth - dismissPlaceable.width) / 2,
                    dismissY,
                )
            }
            bottomPlaceable.place(0, bottomY)
            Unit
        }
    }

}
