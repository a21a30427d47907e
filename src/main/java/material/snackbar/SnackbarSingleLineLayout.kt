package material.snackbar

import B0.c0_2

class SnackbarSingleLineLayout(
    val width: Int,
    val leadingWidth: Int,
    val textPlaceable: c0_2,
    val actionWidth: Int,
    val iconPlaceable: c0_2?,
    val contentOffsetX: Int,
    val textOffsetX: Int,
    val trailingPlaceable: c0_2?,
    val trailingY: Int,
) : o2.c_2 {
    override fun invoke(receiver: Any?): Any {
        receiver as B0.b0_2
        return run {
            // width serves as the vertical extent here. The icon and action paddings are clamped
            // at 0, but the text padding is not: width 48 with text e 60 gives -6.
            val iconVerticalPadding = (width - leadingWidth).coerceAtLeast(0) / 2
            val textVerticalPadding = (width - textPlaceable.e) / 2
            val actionVerticalPadding = (width - actionWidth).coerceAtLeast(0) / 2
            iconPlaceable?.apply {
                B0.b0_2.m(receiver, this, 0, iconVerticalPadding)
            }
            B0.b0_2.m(receiver, textPlaceable, textOffsetX + contentOffsetX, textVerticalPadding)
            trailingPlaceable?.apply {
                // x is trailingY minus its d, so its right edge lands on trailingY.
                B0.b0_2.m(
                    receiver,
                    this,
                    trailingY - this.d,
                    actionVerticalPadding,
                )
            }
            a2.o_2.a
        }
    }

}
