package material.snackbar

import B0.c0_2

class SnackbarTwoSlotLayout(
    val leadingIcon: c0_2,
    val height: Int,
    val constraints: Long,
    val textPlaceable: c0_2,
    val actionPlaceable: c0_2,
    val dismissPlaceable: c0_2?,
    val dismissY: Int,
    val trailingPlaceable: c0_2,
    val trailingY: Int,
) : o2.c_2 {
    override fun invoke(receiver: Any?): Any {
        receiver as B0.b0_2
        return run {
            // height acts as a centre line: each child's y is height minus half its e.
            B0.b0_2.m(receiver, leadingIcon, 0, height - leadingIcon.e / 2)
            // The text starts centred horizontally, and the checks below shift it. With width 300,
            // text 180, icon 20 and action 80, x is 60. Its right edge at 240 passes 220, so x
            // becomes 40.
            val textPlaceableX = (a1.a_2.h(constraints) - textPlaceable.d) / 2
            // Keep the text clear of the leading icon and the action
            val textPlaceableNudgedX =
                if (textPlaceableX < leadingIcon.d) {
                    // This works out to leadingIcon.d, so the text starts right after the leading
                    // icon.
                    textPlaceableX + (leadingIcon.d - textPlaceableX)
                } else if (textPlaceableX + textPlaceable.d > a1.a_2.h(constraints) - actionPlaceable.d) {
                    textPlaceableX + (a1.a_2.h(constraints) - actionPlaceable.d - (textPlaceable.d + textPlaceableX))
                } else {
                    textPlaceableX
                }
            B0.b0_2.m(
                receiver,
                textPlaceable,
                textPlaceableNudgedX,
                height - textPlaceable.e / 2,
            )
            B0.b0_2.m(
                receiver,
                actionPlaceable,
                a1.a_2.h(constraints) - actionPlaceable.d,
                height - actionPlaceable.e / 2,
            )
            // dismissPlaceable is optional. When present, it is centred horizontally at dismissY.
            if (dismissPlaceable != null) {
                B0.b0_2.m(
                    receiver,
                    dismissPlaceable,
                    (a1.a_2.h(constraints) - dismissPlaceable.d) / 2,
                    dismissY,
                )
            }
            B0.b0_2.m(receiver, trailingPlaceable, 0, trailingY)
            a2.o_2.a
        }
    }

}
