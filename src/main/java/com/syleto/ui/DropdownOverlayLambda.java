package com.syleto.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.kyant.backdrop.Backdrop;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Forwards the dropdown request, anchor, width and callback. Kind 0 goes to
 * GlassDropdownOverlay and kind 1 to GlassDropdownOverlay.
 */
public final class DropdownOverlayLambda implements Function2 {
    // Selects which composable this lambda forwards to.
    public final int kind;
    public final DropdownRequest $request;
    public final boolean $perfectCalidad;
    public final Backdrop $anchor;
    /**
     * The width is copied as a float at build time; later anchor resizes need a new instance.
     */
    public final float $anchorWidth;
    public final Function0 $onMeasured;
    public final int $$default;

    public DropdownOverlayLambda(DropdownRequest request, boolean perfectCalidad, Backdrop anchor, float anchorWidth,
            Function0 onMeasured, int defaultFlags, int kind) {
        this.kind = kind;
        this.$request = request;
        this.$perfectCalidad = perfectCalidad;
        this.$anchor = anchor;
        this.$anchorWidth = anchorWidth;
        this.$onMeasured = onMeasured;
        this.$$default = defaultFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composerValue = (Composer) composer;
        int changedFlags = (Integer) changed;
        switch (kind) {
            case 0:
                GlassDropdownKt.GlassDropdownOverlay($request, $perfectCalidad, $anchor, $anchorWidth, $onMeasured, composerValue, RecomposeScopeImplKt.updateChangedFlags($$default | 1));
                return Unit.INSTANCE;
            case 1:
                GlassDropdownKt.GlassDropdownOverlay($request, $perfectCalidad, $anchor, $anchorWidth, $onMeasured, composerValue, RecomposeScopeImplKt.updateChangedFlags($$default | 1));
                return Unit.INSTANCE;
            // Any kind other than 0 or 1 goes to GlassDropdownOverlay, not to an error.
            default:
                GlassDropdownKt.GlassDropdownOverlay($request, $perfectCalidad, $anchor, $anchorWidth, $onMeasured, composerValue, RecomposeScopeImplKt.updateChangedFlags($$default | 1));
                return Unit.INSTANCE;
        }
    }
}
