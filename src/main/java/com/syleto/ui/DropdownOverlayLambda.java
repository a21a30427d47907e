package com.syleto.ui;

import O.k_2;

/**
 * Forwards the dropdown request, anchor, width and callback. Kind 0 goes to
 * DropdownOverlay$lambda$15 and kind 1 to DropdownOverlayAt$lambda$22.
 */
public final class DropdownOverlayLambda implements o2.e_2 {
    // Selects which composable this lambda forwards to.
    public final int kind;
    public final DropdownRequest $request;
    public final boolean $perfectCalidad;
    public final M1.a_2 $anchor;
    /**
     * The width is copied as a float at build time; later anchor resizes need a new instance.
     */
    public final float $anchorWidth;
    public final o2.a_2 $onMeasured;
    public final int $$default;

    public DropdownOverlayLambda(DropdownRequest request, boolean perfectCalidad, M1.a_2 anchor, float anchorWidth,
            o2.a_2 onMeasured, int defaultFlags, int kind) {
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
        k_2 composerValue = (k_2) composer;
        int changedFlags = (Integer) changed;
        switch (kind) {
            case 0:
                return GlassDropdownKt.DropdownOverlay$lambda$15($request, $perfectCalidad, $anchor, $anchorWidth,
                        $onMeasured, $$default, composerValue, changedFlags);
            case 1:
                return GlassDropdownKt.DropdownOverlayAt$lambda$22($request, $perfectCalidad, $anchor, $anchorWidth,
                        $onMeasured, $$default, composerValue, changedFlags);
            // Any kind other than 0 or 1 goes to DropdownOverlay$lambda$48, not to an error.
            default:
                return GlassDropdownKt.DropdownOverlay$lambda$48($request, $perfectCalidad, $anchor, $anchorWidth,
                        $onMeasured, $$default, composerValue, changedFlags);
        }
    }
}
