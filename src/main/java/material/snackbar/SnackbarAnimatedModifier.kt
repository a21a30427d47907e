package material.snackbar

import O.V0_2

/**
 * mode picks the receiver type and the type animatedValue must hold: a1.f_2 for 1, a number for 2,
 * and l0.u_2 for 0 or any other value. A mismatch throws ClassCastException.
 */
class SnackbarAnimatedModifier(
    val animatedValue: V0_2,
    val mode: Int,
) : o2.c_2 {
    override fun invoke(receiver: Any?): Any {
        when (mode) {
            0 -> {
                val drawScope = receiver as n0.e_2
                return run {
                    n0.e_2.g0(
                        drawScope,
                        (animatedValue.value as l0.u_2).a,
                        0L,
                        0.0f,
                        0,
                        0x7E
                    )
                    a2.o_2.a
                }
            }
            2 -> {
                val layer = receiver as l0.F_2
                return run {
                    // The same value goes to both y0 and u.
                    layer.y0((animatedValue.value as Number).toFloat())
                    layer.u((animatedValue.value as Number).toFloat())
                    a2.o_2.a
                }
            }
            1 -> {
                val density = receiver as a1.c_2
                return run {
                    val offsetX =
                        density.h((animatedValue.value as a1.f_2).d)
                    val offsetY = 0
                    // offsetX goes into the high 32 bits and 0 into the low bits. For example,
                    // offsetX 5 gives 21474836480.
                    a1.j_2(
                        ((offsetX.toLong() shl 32) or (offsetY.toLong() and 0xffffffffL)),
                    )
                }
            }
            else -> {
                val drawScope = receiver as n0.e_2
                return run {
                    n0.e_2.G0(
                        drawScope,
                        /* color = */ (animatedValue.value as l0.u_2).a,
                        0.0f,
                        0L,
                        null,
                        0x7E,
                    )
                    a2.o_2.a
                }
            }

        }
    }

}
