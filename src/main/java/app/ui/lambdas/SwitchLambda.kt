package app.ui.lambdas

import C.D_2
import C.L_2
import C.d1_2
import C.e1_2
import C.f1_2
import C.k0_2
import C.o0_2
import C.q0_2
import E0.o1_2
import E0.r1

import android.graphics.Matrix
import android.os.Looper

import java.util.concurrent.CancellationException

import kotlin.math.min

/**
 * Dispatches on kind. Each branch casts p1, first and second to the types that kind expects, so a
 * value of the wrong type for its kind throws ClassCastException.
 */
class SwitchLambda(val kind: Int, val first: Any?, val second: Any?) : o2.c_2 {

        /**
         * Most branches return a2.o_2.a. Kinds 4, 10, 16, 21, 24, 25 and 28 return their own value
         * instead.
         */
        override fun invoke(p1: Any?): Any? = when (kind) {
            0 -> {
                val drawScope = p1 as D0.H_2
                drawScope.b()
                val manager = first as o0_2
                if (manager.s.value as Boolean || manager.t.value as Boolean) {
                    n0.e_2.E0(drawScope, second as l0.q_2, 0L, 0L, 0.0f, null, null, 0, 126)
                }
                a2.o_2.a
            }
            1 -> {
                val placementScope = p1 as B0.b0_2
                val provider = (second as q0_2).a
                // A null result from k0_2.l places nothing.
                val list = k0_2.l(first as List<*>, provider)
                if (list != null) {
                    val size = list.size
                    for (i in 0 until size) {
                        val pair = list[i] as a2.g_2
                        val placeable = pair.d as B0.c0_2
                        val offset = pair.e as o2.a_2?
                        B0.b0_2.k(placementScope, placeable, if (offset != null) (offset.invoke() as a1.j_2).a else 0L)
                    }
                }
                a2.o_2.a
            }
            2 -> {
                val graphicsLayer = p1 as l0.F_2
                val state = first as f1_2
                val layout = state.b
                val layoutResultState = state.a
                val snapshot = layoutResultState.value as O0.M_2?
                val snapshotLayout = snapshot?.a?.a
                var projection: l0.h_2? = null
                // A projection is built only when state.b is the same layout as the one in the
                // current result. Otherwise projection stays null and the graphics layer is left
                // unchanged.
                if (layout == snapshotLayout) {
                    val snapshotUpdate = layoutResultState.value as O0.M_2?
                    if (snapshotUpdate != null) {
                        val range = f1_2.c(second as O0.g_2, snapshotUpdate)
                        if (range != null) {
                            val start = range.b
                            val end = range.c
                            projection = snapshotUpdate.h(start, end)
                            val startBox = snapshotUpdate.b(start)
                            // end is treated as exclusive, so the last box read is at end - 1.
                            val lastIndex = end - 1
                            val endBox = snapshotUpdate.b(lastIndex)
                            val paragraphs = snapshotUpdate.b
                            // dx is the smaller box.a only when d gives the same value for start
                            // and the last index. Otherwise the x shift is 0.
                            val dx = if (paragraphs.d(start) == paragraphs.d(lastIndex)) min(endBox.a, startBox.a) else 0.0f
                            // xor flips the sign bit of both packed floats
                            val offset = ((dx.toRawBits().toLong() shl 32) or
                                    (startBox.b.toRawBits().toLong() and 0xffffffffL)) xor -0x7fffffff80000000L
                            // An existing Matrix is reused rather than allocated on every call.
                            val matrix = projection.d
                            if (matrix == null) {
                                projection.d = Matrix()
                            } else {
                                matrix.reset()
                            }
                            // This translates by the negated packed pair. For example, dx 12f and
                            // startBox.b 40f give setTranslate(-12f, -40f).
                            projection.d!!.setTranslate(
                                Float.fromBits((offset shr 32).toInt()),
                                Float.fromBits((offset and 0xffffffffL).toInt())
                            )
                            projection.a.transform(projection.d!!)
                        }
                    }
                }
                val transform = if (projection != null) {
                    e1_2(0, projection)
                } else {
                    null
                }
                // The layer is updated only when a projection was built.
                transform?.also { t ->
                    graphicsLayer.E(t)
                    graphicsLayer.U0(true)
                }
                a2.o_2.a
            }
            // Entries in first carry a fixed offset. Entries in second compute theirs at placement
            // time and fall back to 0L when none is given.
            3 -> {
                val placementScope = p1 as B0.b0_2
                val placed = first as ArrayList<*>?
                if (placed != null) {
                    val size = placed.size
                    for (i in 0 until size) {
                        val pair = placed[i] as a2.g_2
                        B0.b0_2.k(placementScope, pair.d as B0.c0_2, (pair.e as a1.j_2).a)
                    }
                }
                val lazyPlaced = second as ArrayList<*>?
                if (lazyPlaced != null) {
                    val size = lazyPlaced.size
                    for (i in 0 until size) {
                        val pair = lazyPlaced[i] as a2.g_2
                        val placeable = pair.d as B0.c0_2
                        val offset = pair.e as o2.a_2?
                        B0.b0_2.k(placementScope, placeable, if (offset != null) (offset.invoke() as a1.j_2).a else 0L)
                    }
                }
                a2.o_2.a
            }
            4 -> {
                val action = A.f_2(11, second as E0.T_2)
                E0.F0(first as L.x_2, action)
            }
            5 -> {
                val owner = p1 as E0.q0_2
                val wrapper = first as r1
                // Once wrapper.f is set, this branch does nothing.
                if (!wrapper.f) {
                    val lifecycle = owner.d().lifecycle
                    val pContent = second as Y.g_2
                    // The content is stored before the lifecycle checks, so it is kept even when
                    // it is not set right away.
                    wrapper.h = pContent
                    // On the first call, the lifecycle is recorded and the wrapper is registered
                    // with it. The content is only set on a later call, when wrapper.g is already
                    // present.
                    if (wrapper.g == null) {
                        val view = owner.a
                        if (Looper.myLooper() != view.handler.looper) {
                            // Not on the view's thread: attach the lifecycle from there
                            view.post(o1_2(0, wrapper, lifecycle))
                        } else {
                            wrapper.g = lifecycle
                            lifecycle.a(wrapper)
                        }
                    } else if ((lifecycle as androidx.lifecycle.w_2).c.compareTo(androidx.lifecycle.o_2.CREATED) >= 0) {
                        // Lifecycle is at least CREATED: set the content now
                        val composeContent = B0.j0_2(wrapper, owner, pContent, 3)
                        val wrappedContent = Y.g_2(-1723985096, true, composeContent)
                        wrapper.e.A(wrappedContent)
                    }
                }
                a2.o_2.a
            }
            6 -> {
                (first as G2.d_2).f(null)
                a2.o_2.a
            }
            7 -> {
                val isOpened = p1 as Boolean
                ((first as O.c0_2).value as o2.c_2?)?.invoke(isOpened)
                val feedback = (second as O.c0_2).value as s0.a_2
                (feedback as s0.c_2).a(if (isOpened) 21 else 22)
                a2.o_2.a
            }
            8 -> {
                val placementScope = p1 as B0.b0_2
                val node = first as J2.i_2
                B0.b0_2.t(placementScope, second as B0.c0_2, 0L, node.B, 2)
                a2.o_2.a
            }
            9 -> {
                val placementScope = p1 as B0.b0_2
                val layerBlock = (second as L1.g_2).y
                B0.b0_2.t(placementScope, first as B0.c0_2, 0L, layerBlock, 2)
                a2.o_2.a
            }
            10 -> {
                d1_2(1, first as O.c0_2, second as t.l_2)
            }
            11 -> {
                (second as D0.H_2).b()
                a2.o_2.a
            }
            12 -> {
                val popup = p1 as F.g_2
                (first as o2.a_2).invoke()
                val shouldClose = second as N.o0_2?
                if (shouldClose == null || shouldClose.invoke() as Boolean) {
                    popup.close()
                }
                a2.o_2.a
            }
            13 -> {
                (first as O.Z_2).c.add(O.W_2(p1, second as A2.g_2))
                a2.o_2.a
            }
            14 -> {
                (first as O.p_2).z(p1)
                (second as k.J_2?)?.a(p1)
                a2.o_2.a
            }
            15 -> {
                val recomposer = first as O.D0_2
                val cause = second as Throwable?
                var throwable = p1 as Throwable?
                synchronized(recomposer.c) {
                    // Throwables are combined only when both are present. A CancellationException
                    // is never passed on to V1.a_2.g.
                    if (cause != null && throwable != null) {
                        if (throwable is CancellationException) {
                            throwable = null
                        }
                        if (throwable != null) {
                            V1.a_2.g(cause, throwable)
                        }
                    }
                    // This is written even when cause is null.
                    recomposer.e = cause
                    recomposer.u.g(null, O.x0_2.ShutDown)
                }
                a2.o_2.a
            }
            16 -> {
                val cacheScope = p1 as i0.c_2
                val paint = l0.E_2.f()
                val layer = (cacheScope.f!!.invoke() as l0.B_2).b()
                cacheScope.b(L_2(first as O2.c_2, second as l0.u_2, layer, paint, 1))
            }
            17 -> {
                val block = second as o2.c_2
                val drawScope = p1 as n0.e_2
                // The previous value is restored in finally, so it comes back even if block
                // throws.
                val previous = drawScope.v0().f()
                drawScope.v0().q(first as a1.c_2)
                try {
                    block.invoke(drawScope)
                } finally {
                    drawScope.v0().q(previous)
                }
                a2.o_2.a
            }
            18 -> {
                val placementScope = p1 as B0.b0_2
                val layerBlock = R2.z_2(second as R2.B_2, 1)
                B0.b0_2.s(placementScope, first as B0.c0_2, 0, 0, layerBlock, 4)
                a2.o_2.a
            }
            19 -> {
                val placementScope = p1 as B0.b0_2
                val layerBlock = R2.N_2(0, second as R2.Q_2)
                B0.b0_2.s(placementScope, first as B0.c0_2, 0, 0, layerBlock, 4)
                a2.o_2.a
            }
            20 -> {
                val placementScope = p1 as B0.b0_2
                val layerBlock = R2.N_2(1, second as R2.b0_2)
                B0.b0_2.s(placementScope, first as B0.c0_2, 0, 0, layerBlock, 4)
                a2.o_2.a
            }
            21 -> {
                val editCommand = p1 as T0.g_2
                // This is an identity check, so only the exact same instance gets the " > "
                // marker. Both prefixes are three characters long so the lines stay aligned.
                val isSelected = first === editCommand
                val prefix = if (isSelected) " > " else "   "
                val update: String
                when (editCommand) {
                    is T0.a_2 -> update = "CommitTextCommand(text.length=${editCommand.a.b.length}, newCursorPosition=${editCommand.b})"
                    is T0.q_2 -> update = "SetComposingTextCommand(text.length=${editCommand.a.b.length}, newCursorPosition=${editCommand.b})"
                    is T0.p_2 -> update = editCommand.toString()
                    is T0.e_2 -> update = editCommand.toString()
                    is T0.f_2 -> update = editCommand.toString()
                    is T0.r_2 -> update = editCommand.toString()
                    is T0.i_2 -> update = "FinishComposingTextCommand()"
                    is T0.d_2 -> update = "DeleteAllCommand()"
                    else -> {
                        // Kotlin's simpleName is null for anonymous classes.
                        val className = editCommand.javaClass.kotlin.simpleName ?: "{anonymous EditCommand}"
                        update = "Unknown EditCommand: $className"
                    }
                }
                prefix + update
            }
            22 -> {
                val drawScope = p1 as n0.e_2
                val image = first as Z1.x_2
                n0.e_2.E0(drawScope, image.c, 0L, 0L, 0.0f, null, null, image.b, 62)
                n0.e_2.E0(drawScope, second as l0.q_2, 0L, 0L, 0.0f, null, null, 6, 62)
                a2.o_2.a
            }
            23 -> {
                val drawScope = p1 as n0.e_2
                (first as D_2).invoke(drawScope, second as o0.b_2)
                a2.o_2.a
            }
            24 -> {
                val area = p1 as Z1.c_2
                // The result is true whenever second is null, whatever the area is.
                second == null || area.c.g() < 0.0f
            }
            25 -> {
                val handler = first as d.c_2
                val dispatcher = handler.a
                val callback = second as c.e_2
                if (dispatcher != null) {
                    z1.c_2.a(dispatcher, callback.b)
                } else {
                    // Exactly one of handler.a and handler.b is expected to be set. If both are
                    // null, this throws.
                    val owner = handler.b ?: throw IllegalStateException("Unreachable")
                    val backCallback = callback.a
                    val navigationHandler = backCallback.`createNavigationEventHandler$activity`(b.o_2(backCallback, null))
                    z1.c_2.a(owner.a().c, navigationHandler)
                }
                d1_2(2, handler, callback)
            }
            26 -> {
                val modifier = (p1 as e0.m_2).c(second as e0.m_2)
                (first as D0.F_2).g0(modifier)
                a2.o_2.a
            }
            27 -> {
                val placementScope = p1 as B0.b0_2
                val setScale = (second as e0.s_2).r
                val placeable = first as B0.c0_2
                val position = 0L
                B0.b0_2.b(placementScope, placeable)
                // With position 0, (position and 0xffffffff) or (position shl 32) packs to 0.
                placeable.B0(a1.j_2.c((position and 0xffffffffL) or (position shl 32), placeable.h), setScale, null)
                a2.o_2.a
            }
            28 -> {
                val popupLayout = first as e1.l_2
                popupLayout.setPositionProvider(second as e1.n_2)
                popupLayout.p()
                e1.f_2()
            }
            else -> {
                val placementScope = p1 as B0.b0_2
                val layerBlock = (second as l0.n_2).r
                B0.b0_2.s(placementScope, first as B0.c0_2, 0, 0, layerBlock, 4)
                a2.o_2.a
            }
        }
    }
