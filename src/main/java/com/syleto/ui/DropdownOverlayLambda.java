package com.syleto.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.kyant.backdrop.Backdrop;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Forwards the dropdown request, backdrop, height and callback. Kind 0 goes to
 * GlassDropdownOverlay and kind 1 to GlassDropdownOverlay.
 */
public final class DropdownOverlayLambda implements Function2 {
    // Selects which composable this lambda forwards to.
    public final int kind;
    public final DropdownRequest $request;
    public final boolean $expanded;
    public final Backdrop $backdrop;
    /**
     * The height is copied as a float at build time; later screen resizes need a new instance.
     */
    public final float $screenHeight;
    public final Function0 $onDismiss;
    public final int $$default;

    public DropdownOverlayLambda(DropdownRequest request, boolean expanded, Backdrop backdrop, float screenHeight,
            Function0 onDismiss, int defaultFlags, int kind) {
        this.kind = kind;
        this.$request = request;
        this.$expanded = expanded;
        this.$backdrop = backdrop;
        this.$screenHeight = screenHeight;
        this.$onDismiss = onDismiss;
        this.$$default = defaultFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composerValue = (Composer) composer;
        int changedFlags = (Integer) changed;
        switch (kind) {
            case 0:
                GlassDropdownKt.GlassDropdownOverlay($request, $expanded, $backdrop, $screenHeight, $onDismiss, composerValue, RecomposeScopeImplKt.updateChangedFlags($$default | 1));
                return Unit.INSTANCE;
            case 1:
                GlassDropdownKt.GlassDropdownOverlay($request, $expanded, $backdrop, $screenHeight, $onDismiss, composerValue, RecomposeScopeImplKt.updateChangedFlags($$default | 1));
                return Unit.INSTANCE;
            // Any kind other than 0 or 1 goes to GlassDropdownOverlay, not to an error.
            default:
                GlassDropdownKt.GlassDropdownOverlay($request, $expanded, $backdrop, $screenHeight, $onDismiss, composerValue, RecomposeScopeImplKt.updateChangedFlags($$default | 1));
                return Unit.INSTANCE;
        }
    }
}
