package material.snackbar

class SnackbarSemantics(
    val checked: Boolean,
    val enabled: Boolean,
) : o2.c_2 {
    /**
     * checked sets On or Off. The L0.s_2.j entry is added only when enabled is false.
     */
    override fun invoke(receiver: Any?): Any {
        val semantics = receiver as L0.x_2
        L0.v_2.c(semantics, 2)
        L0.v_2.e(semantics, if (checked) N0.a_2.On else N0.a_2.Off)
        val unit = a2.o_2.a
        if (!enabled) {
            semantics.a(L0.s_2.j, unit)
        }

        return unit
    }

}
