/*
 * Renders PageGlassSheetOverlay from a captured request, backdrop and dismiss callback when
 * invoked as a (Composer, changed) function. The three branches are identical. They ignore the
 * changed value passed in and instead use the captured changedFlags with 1 ORed in, run through
 * updateChangedFlags.
 */
package com.syleto.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.kyant.backdrop.Backdrop;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

// Shared lambda holder; kind selects which body runs.
public final class GlassSheetBodyRenderer implements Function2 {
    public final Backdrop backdrop;
    /**
     * Forwarded as the overlay's third argument. It is not called here.
     */
    public final Function0 onDismiss;
    public final int kind;
    public final GlassSheetRequest request;
    /**
     * Bits captured when the holder was built. Each invoke passes updateChangedFlags(changedFlags
     * | 1); for example 4 becomes 5 before that call, and 5 stays 5.
     */
    public final int changedFlags;

    public GlassSheetBodyRenderer(GlassSheetRequest request, Backdrop backdrop, Function0 onDismiss, int changedFlags, int kind) {
        this.kind = kind;
        this.request = request;
        this.backdrop = backdrop;
        this.onDismiss = onDismiss;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        Composer composer = (Composer) composerArg;
        // This value is read but not used. The captured changedFlags decide what the overlay
        // receives.
        int changed = ((Integer) changedArg).intValue();
        // Three overlay variants take identical arguments. Kind 0 recomposes, 1 recomposes the overlay and
        // anything else recomposes.
        switch (kind) {
            case 0:
                GlassSheetKt.PageGlassSheetOverlay(this.request, this.backdrop, this.onDismiss, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                // The overlay is called for its effect, and Unit is returned in its place.
                return Unit.INSTANCE;
            case 1:
                GlassSheetKt.PageGlassSheetOverlay(this.request, this.backdrop, this.onDismiss, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            default:
                GlassSheetKt.PageGlassSheetOverlay(this.request, this.backdrop, this.onDismiss, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                // Negative kinds and kinds above 1 also reach this identical call.
                return Unit.INSTANCE;
        }
    }
}
