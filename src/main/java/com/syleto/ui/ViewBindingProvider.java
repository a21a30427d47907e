/*
 * Routes a one-argument callback to a captured target whose type depends on kind. Kind 0 applies
 * an int colour to a logo view, and kind 1 to a TextView. Kind 2 reports layout coordinates to
 * aurora state, and other kinds store coordinates in an array.
 */
package com.syleto.ui;

import androidx.compose.ui.layout.LayoutCoordinates;

import android.widget.TextView;

import com.syleto.AboutLogoView;

import kotlin.jvm.functions.Function1;

// Shared lambda holder; kind selects which body runs.
public final class ViewBindingProvider implements Function1 {
    public final int kind;
    /**
     * Untyped, so a target that does not match kind throws ClassCastException at the cast.
     */
    public final Object target;

    public ViewBindingProvider(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                // The argument is unboxed as an int colour. A null argument throws
                // NullPointerException.
                return AboutPageAuroraBinder.applyLogoPlateColor((AboutLogoView) this.target, ((Integer) arg).intValue());
            case 1:
                return AboutPageAuroraBinder.applyTitleTextColor((TextView) this.target, ((Integer) arg).intValue());
            case 2:
                return AuroraBackgroundKt.onAuroraPositioned((AuroraState) this.target, (LayoutCoordinates) arg);
            default:
                // The target is a LayoutCoordinates array, which the callee fills with the
                // incoming coordinates.
                return GlassDropdownKt.storeLayoutCoordinates((LayoutCoordinates[]) this.target, (LayoutCoordinates) arg);
        }
    }
}
