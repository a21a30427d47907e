package material.snackbar

import E0.t0_2

/**
 * Renders the snackbar at one index of items. totalCount drives the slide offsets, while
 * hostState.snackbars.size sets the draw order.
 */
class SnackbarItemContent(
    val items: List<SnackbarItem>,
    val hostState: SnackbarHostState,
    val totalCount: Int,
    val onAction: Y.g_2,
) : o2.g_2 {
    override fun b(
        scopeArg: Any?,
        indexArg: Any?,
        composerArg: Any?,
        changedArg: Any?,
    ): Any {
        val scope = scopeArg as x.c_2
        val index = (indexArg as Number).toInt()
        val composer = composerArg as O.k_2
        val changed = (changedArg as Number).toInt()
        var dirty: Int
        // When the 6 bits of changed are clear, f(scope) fills them with 4 if it returns true,
        // otherwise 2. The 0x30 bits are filled the same way from d(index), with 32 or 16.
        if ((changed and 6) == 0) {
            dirty = (if ((composer as O.G_2).f(scope)) 4 else 2) or changed
        } else {
            dirty = changed
        }
        if ((changed and 0x30) == 0) {
            dirty = dirty or (if ((composer as O.G_2).d(index)) 32 else 16)
        }
        // The body is skipped only when dirty and 0x93 equals 146 (0x92), meaning bits 0x80, 0x10
        // and 0x02 are set and the lowest bit is clear.
        val shouldRun = (dirty and 0x93) != 146
        val forced = dirty and 1
        val impl = composer as O.G_2
        if (impl.N(forced, shouldRun)) {
            // Throws IndexOutOfBoundsException if index is outside items.
            val item = items[index]
            impl.V(-339527640)
            // This pattern repeats below. A new object is built and passed to f0 only when K
            // returns empty; otherwise the stored one is reused on later passes.
            var transitionState = impl.K()
            val empty = O.j_2.a
            if (transitionState === empty) {
                transitionState = n.E_2(false)
                impl.f0(transitionState)
            }
            val visibleState = transitionState as n.E_2
            val localValue = impl.j(t0_2.a) as E0.g_2
            var rememberedDragState = impl.K()
            if (rememberedDragState === empty) {
                rememberedDragState = r.v_2()
                impl.f0(rememberedDragState)
            }
            val dragState = rememberedDragState as r.v_2
            val visible: Boolean = item.visible
            // The item's visibility is written as the target on every pass, so the animation
            // follows item.visible.
            visibleState.c.value = visible
            val targetState = visibleState.c
            val isTargetVisible = targetState.value as Boolean
            val state = hostState
            // The hidden effect runs only when the target is false, b already equals it, and a is
            // false.
            if (!isTargetVisible && visibleState.b.value == targetState.value &&
                !(visibleState.a.value as Boolean)
            ) {
                // Both branches pair a V call with p(false), so the same calls happen whichever
                // branch runs. Keep that pairing when editing.
                impl.V(-339167948)
                // Uses or, not ||, so f is called for both state and item on every pass.
                val keysChanged = impl.f(state) or impl.f(item)
                var hiddenEffect = impl.K()
                if (keysChanged || hiddenEffect === empty) {
                    hiddenEffect = SnackbarHiddenEffect(state, item, null)
                    impl.f0(hiddenEffect)
                }
                O.q_2.f(composer, item, hiddenEffect as o2.e_2)
                impl.p(false)
            } else {
                impl.V(-339081458)
                impl.p(false)
            }
            // The same non-short-circuit or applies here, so both checks always run.
            val itemOrLocalChanged = impl.f(item) or impl.h(localValue)
            var itemEffect = impl.K()
            if (itemOrLocalChanged || itemEffect === empty) {
                itemEffect = SnackbarItemEffect(item, localValue, dragState, null)
                impl.f0(itemEffect)
            }
            O.q_2.f(composer, item, itemEffect as o2.e_2)
            val dragValue = dragState.b.value
            // The effect object is rebuilt only when item changes, but it is passed to q_2.f with
            // dragValue, not item, as the key argument.
            val itemChanged = impl.f(item)
            var dragEffect = impl.K()
            if (itemChanged || dragEffect === empty) {
                dragEffect = SnackbarDragValueEffect(dragState, item, null)
                impl.f0(dragEffect)
            }
            O.q_2.f(composer, dragValue, dragEffect as o2.e_2)
            val modifierCompanion = e0.j_2.a
            var sizeLambda = impl.K()
            if (sizeLambda === empty) {
                sizeLambda = SnackbarDragLambda(dragState, 0)
                impl.f0(sizeLambda)
            }
            val measuredModifier = B0.e_2.m(modifierCompanion, sizeLambda as o2.c_2)
            val enabled = item.visible
            val defaultDecaySpec: n.c0_2 = r.e_2.a
            var rememberedThresholds = impl.K()
            if (rememberedThresholds === empty) {
                rememberedThresholds = SnackbarThresholdLambda.INSTANCE
                impl.f0(rememberedThresholds)
            }
            val thresholds = rememberedThresholds as o2.c_2
            val decaySpec: n.c0_2 = r.e_2.a
            val density = impl.j(t0_2.h) as a1.c_2
            val densityChanged = impl.f(density) or impl.f(decaySpec)
            var flingBehavior = impl.K()
            // Rebuilt when density or decaySpec changes. The velocity threshold comes from 12 and
            // density, so a density change alters it.
            if (densityChanged || flingBehavior === empty) {
                val defaultSnapSpec: n.e0_2 = r.l_2.a
                val velocityThreshold = Z1.f_2(12, density)
                val snapBehavior = C.l0_2(dragState, thresholds, velocityThreshold)
                flingBehavior = s.h_2(snapBehavior, decaySpec)
                impl.f0(flingBehavior)
            }
            val draggableModifier = r.l_2.b(measuredModifier, dragState, enabled, flingBehavior as s.h_2)
            var offsetLambda = impl.K()
            if (offsetLambda === empty) {
                offsetLambda = SnackbarDragLambda(dragState, 1)
                impl.f0(offsetLambda)
            }
            val offsetModifier = v.b_2.h(draggableModifier, offsetLambda as o2.c_2)
            // Earlier indexes get larger z values. With 3 snackbars, index 0 gets 3.0 and index 2
            // gets 1.0.
            val zIndex = (hostState.snackbars.size - index).toFloat()
            val itemModifier = offsetModifier.c(e0.r_2(zIndex))
            val count = totalCount
            val countChanged = impl.d(count)
            var enterOffset = impl.K()
            if (countChanged || enterOffset === empty) {
                enterOffset = SnackbarSlideOffset(count, 0)
                impl.f0(enterOffset)
            }
            val enterOffsetLambda = enterOffset as o2.c_2
            val defaultEnterSpec: n.d0_2 = m.B_2.a
            // Packs (1, 1) into a single Long
            val one = 1L
            val visibilityThreshold = (one shl 32) or (one and 0xffffffffL)
            // The packed value 4294967297 (0x1_0000_0001) is the threshold for both the slide and
            // the expand specs.
            val slideSpec = n.d_2.m(0.0f, 400.0f, a1.j_2(visibilityThreshold), 1)
            val slideIn = m.A_2(enterOffsetLambda, 1)
            val slideEnter = m.G_2(m.S_2(null, m.O_2(slideIn, slideSpec), null, null, 125))
            val expandAlignment = e0.b_2.m
            val expandSpec = n.d_2.m(0.0f, 400.0f, a1.l_2(visibilityThreshold), 1)
            val initialSize = m.g_2.j
            val expandFrom: e0.g_2 = if (expandAlignment == expandAlignment) {
                e0.b_2.e
            } else if (expandAlignment == e0.b_2.o) {
                e0.b_2.k
            } else {
                e0.b_2.h
            }
            val expandIn = m.A_2(initialSize, 0)
            val enter = slideEnter.a(m.G_2(m.S_2(null, null, m.p_2(expandFrom, expandIn, expandSpec, false), null, 123)))
            val exit: m.H_2
            // Only index 0 slides out, using an offset remembered per count. Every other index
            // fades out.
            if (index == 0) {
                impl.V(-336245516)
                val exitCountChanged = impl.d(count)
                var exitOffset = impl.K()
                if (exitCountChanged || exitOffset === empty) {
                    exitOffset = SnackbarSlideOffset(count, 1)
                    impl.f0(exitOffset)
                }
                val exitOffsetLambda = exitOffset as o2.c_2
                val exitSpec = n.d_2.m(0.0f, 400.0f, a1.j_2(visibilityThreshold), 1)
                val slideOut = m.A_2(exitOffsetLambda, 2)
                exit = m.H_2(m.S_2(null, m.O_2(slideOut, exitSpec), null, null, 125)).a(m.B_2.b())
                impl.p(false)
            } else {
                impl.V(-335991688)
                impl.p(false)
                val fadeSpec = n.d_2.m(0.0f, 1500.0f, null, 5)
                // (2 and 1) is 0, so fadeSpec with 1500 is always chosen.
                val fadeOutSpec = if ((2 and 1) != 0) n.d_2.m(0.0f, 400.0f, null, 5) else fadeSpec
                exit = m.H_2(m.S_2(m.I_2(0.0f, fadeOutSpec), null, null, null, 126)).a(m.B_2.b())
            }
            m.m_2.b(
                visibleState,
                itemModifier,
                enter,
                exit,
                null,
                Y.l_2.d(109209212, SnackbarItemBody(onAction, item), composer),
                composer,
                196608,
            )
            impl.p(false)
        } else {
            impl.Q()
        }
        return a2.o_2.a
    }
}
