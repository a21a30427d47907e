package com.syleto.ui;

import O.k_2;

// Shared lambda holder; kind selects which body runs.
public final class GlassSheetBodyRenderer implements o2.e_2 {
    public final M1.a_2 callback;
    public final o2.a_2 body;
    public final int kind;
    public final GlassSheetRequest request;
    public final int changedFlags;

    /**
     * kind comes last, right after changedFlags. Both are ints, so swapping them compiles silently
     * and selects the wrong overlay body.
     */
    public GlassSheetBodyRenderer(GlassSheetRequest request, M1.a_2 callback, o2.a_2 body, int changedFlags, int kind) {
        this.kind = kind;
        this.request = request;
        this.callback = callback;
        this.body = body;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        k_2 composer = (k_2) composerArg;
        int intValue = ((Integer) changedArg).intValue();
        // Three overlay variants take identical arguments. Kind 0 retries, 1 draws the content and
        // anything else resets.
        switch (kind) {
            case 0:
                return GlassSheetKt.pageGlassSheetOverlayRetry(this.request, this.callback, this.body, this.changedFlags, composer, intValue);
            case 1:
                return GlassSheetKt.pageGlassSheetOverlayContent(this.request, this.callback, this.body, this.changedFlags, composer, intValue);
            default:
                return GlassSheetKt.pageGlassSheetOverlayReset(this.request, this.callback, this.body, this.changedFlags, composer, intValue);
        }
    }
}
