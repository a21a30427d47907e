package app.ui.lambdas

import C.E0_2
import C.F_2
import C.S_2
import C.k1_2
import C.m_2
import C.o0_2
import r.G1

import kotlin.math.floor
import kotlin.math.round

/**
 * The constructor order is second, third, first, fourth, fifth, kind. This does not match the
 * property names.
 */
class ConfiguredLambda(val second: Any?, val third: Any?, val first: Any?, val fourth: Any?, val fifth: Any?, val kind: Int) : o2.c_2 {

    /**
     * This reorders the arguments into the primary constructor and fixes kind to 1.
     */
    constructor(first: T0.s_2, second: L.e_2, third: T0.k_2, fourth: m_2, fifth: F_2) : this(second, third, first, fourth, fifth, 1)

        override fun invoke(p1: Any?): Any? = when (kind) {
            0 -> {
                val drawScope = p1 as D0.H_2
                drawScope.b()
                val alpha = (second as L.m_2).c.g()
                // With zero alpha, nothing is drawn.
                if (alpha != 0.0f) {
                    val value = first as T0.s_2
                    // The upper 32 bits of value.b are used as the offset.
                    val offset = (value.b shr 32).toInt()
                    (third as k1_2).a(offset)
                    val layoutResult = (fourth as o0_2).d()
                    val cursorRect = if (layoutResult != null) {
                        layoutResult.a.c(offset)
                    } else {
                        k0.c_2(0.0f, 0.0f, 0.0f, 0.0f)
                    }
                    // The stroke width is floored and kept at least 1, so 0.6 becomes 1 and 2.7
                    // becomes 2.
                    var strokeWidth = floor(drawScope.a0(E0_2.a))
                    if (strokeWidth < 1.0f) {
                        strokeWidth = 1.0f
                    }
                    val padding = strokeWidth / 2
                    var center = cursorRect.a + padding
                    val drawContext = drawScope.d
                    val lineWidth = Float.fromBits((drawContext.a() shr 32).toInt()) - padding
                    // This keeps the line inside [padding, width - padding]. For example, with
                    // stroke 2 and width 100, a center of 100.5 becomes 99. When the width is
                    // smaller than the stroke, the lower bound is applied last and wins.
                    if (center > lineWidth) {
                        center = lineWidth
                    }
                    val clamped = if (!(center < padding)) center else padding
                    // Odd stroke widths are centred on a half pixel
                    val lx = if (strokeWidth.toInt() % 2 == 1) {
                        floor(clamped) + 0.5f
                    } else {
                        round(clamped)
                    }
                    // Both points share x. The y values come from cursorRect.b and cursorRect.d.
                    val start = (lx.toRawBits().toLong() shl 32) or (cursorRect.b.toRawBits().toLong() and 0xffffffffL)
                    val end = (lx.toRawBits().toLong() shl 32) or (cursorRect.d.toRawBits().toLong() and 0xffffffffL)
                    val brush = fifth as l0.Z_2
                    val canvas = drawContext.d.c
                    var paint = drawContext.g
                    // The paint is created once, cached in drawContext.g, and reused on later
                    // calls.
                    if (paint == null) {
                        paint = l0.E_2.f()
                        paint.l(1)
                        drawContext.g = paint
                    }
                    brush.applyTo_Pq9zytI(drawContext.a(), paint, alpha)
                    // Each property is written only when it differs from the wanted value, so
                    // repeated draws skip redundant setter calls.
                    if (paint.d != null) {
                        paint.f(null)
                    }
                    if (paint.b != 3) {
                        paint.d(3)
                    }
                    val androidPaint = paint.a
                    if (androidPaint.strokeWidth != strokeWidth) {
                        paint.k(strokeWidth)
                    }
                    if (androidPaint.strokeMiter != 4.0f) {
                        paint.a.strokeMiter = 4.0f
                    }
                    if (paint.a() != 0) {
                        paint.i(0)
                    }
                    if (paint.b() != 0) {
                        paint.j(0)
                    }
                    if (!androidPaint.isFilterBitmap) {
                        paint.g(1)
                    }
                    canvas.j(start, end, paint)
                }
                a2.o_2.a
            }
            1 -> {
                val state = p1 as L.x_2
                val source = (second as L.e_2).a
                state.h = first as T0.s_2
                state.i = third as T0.k_2
                state.c = fourth as m_2
                state.d = fifth as F_2
                state.e = source?.s
                state.f = source?.t
                state.g = if (source != null) D0.k_2.h(source, E0.t0_2.t) as E0.Y0_2 else null
                a2.o_2.a
            }
            2 -> {
                val popupLayout = second as e1.l_2
                val params = popupLayout.t
                popupLayout.s.addView(popupLayout, params)
                popupLayout.m(third as o2.a_2, first as e1.o_2, fourth as String, fifth as a1.m_2)
                S_2(4, popupLayout)
            }
            else -> {
                val s = p1 as Float
                val dragState = second as r.V0_2
                val event = r.V0_2.g(dragState.g)
                // The result reports whether an event was taken. Without one, no tracker or
                // captured value changes.
                if (event != null) {
                    val trackers = dragState.e
                    val packed = event.a
                    val time = event.b
                    (trackers.e as y0.d_2).a(time, Float.fromBits((packed shr 32).toInt()))
                    (trackers.f as y0.d_2).a(time, Float.fromBits((packed and 0xffffffffL).toInt()))

                    val total = third as kotlin.jvm.internal.u_2
                    val combined = (total.d as r.P0_2).a(event)
                    // The running total is replaced by the combined value before it is converted.
                    total.d = combined

                    val converter = fourth as G1
                    val converted = converter.j(converter.f(combined.a))
                    (first as kotlin.jvm.internal.r_2).d = converted
                    (fifth as kotlin.jvm.internal.q_2).d = !r.W0_2.a(converted - s)
                }
                event != null
            }
        }

}
