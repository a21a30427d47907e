package material.snackbar

import C.l1_2
import E0.t0_2
import O.p0_2
import O.u0_2

/**
 * Used as the list's bottom padding and, converted to pixels, as the spacing given to each list
 * item.
 */
@JvmField
val padding: Float = 12f

fun Snackbar(
    state: SnackbarHostState,
    modifier: e0.m_2,
    visible: Boolean,
    action: Y.g_2,
    composer: O.k_2,
    changed: Int,
) {
    var isVisible = visible
    val impl = composer as O.G_2
    impl.W(498088754)
    // 0x1b0 is always set in dirty, so the body is skipped only when bits 0x400 and 0x2 are also
    // set and the lowest bit is clear (dirty and 0x493 equals 1170).
    val dirty = changed or 0x1b0
    val currentModifier: e0.m_2
    if (impl.N(dirty and 1, (dirty and 0x493) != 1170)) {
        val companion = e0.j_2.a
        val density = impl.j(t0_2.h) as a1.c_2
        val spacing = padding
        val spacingPx = density.h(spacing)
        val measurePolicy = v.l_2.d(e0.b_2.k, false)
        val compositeKeyHash = impl.T.hashCode()
        val localMap: p0_2 = impl.l()
        val materialized = e0.a_2.c(impl, companion)
        val factory = D0.F_2.V_3
        impl.Y()
        if (impl.S_3) {
            impl.k(factory)
        } else {
            impl.i0()
        }
        O.q_2.y(impl, measurePolicy, D0.d_2.d)
        O.q_2.y(impl, localMap, D0.d_2.c)
        O.q_2.y(impl, compositeKeyHash, D0.d_2.e)
        O.q_2.u(impl)
        O.q_2.y(impl, materialized, D0.d_2.b)
        val arrangement = v.h_2.c
        val alignment = e0.b_2.q
        val contentPadding = v.b_2.a(0.0f, 0.0f, 0.0f, spacing, 7)
        // Only a change in spacingPx rebuilds listContent. A new state or action on its own keeps
        // the earlier one.
        val spacingChanged = impl.d(spacingPx)
        var listContent = impl.K()
        if (spacingChanged || listContent === O.j_2.a) {
            listContent = l1_2(spacingPx, 1, state, action)
            impl.f0(listContent)
        }
        o1.N_2.a(
            224640,
            451,
            impl,
            alignment,
            null,
            listContent as o2.c_2,
            null,
            null,
            arrangement,
            contentPadding,
            null,
            true,
            false,
        )
        impl.p(true)
        isVisible = true
        currentModifier = companion
    } else {
        impl.Q()
        currentModifier = modifier
    }
    // When r() returns null, no restart lambda is stored. Otherwise the lambda gets the original
    // changed, not dirty.
    val scope: u0_2? = impl.r()
    if (scope != null) {
        scope.d = SnackbarRestartLambda(state, currentModifier, isVisible, action, changed)
    }
}
