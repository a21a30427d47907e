/*
 * Dismiss handler for a sheet request. Kind 0 calls cancelAndDismiss, and any other kind calls
 * actAndDismiss, each with the captured request and callback.
 */
package com.syleto.ui;

import kotlin.jvm.functions.Function0;

// Shared lambda holder; kind selects which body runs.
public final class GlassSheetActionProvider implements Function0 {
    public final int kind;
    public final Function0 callback;
    public final GlassSheetRequest request;

    /**
     * Kind 1 and every other nonzero kind behave the same, because both branches call
     * actAndDismiss.
     */
    public GlassSheetActionProvider(GlassSheetRequest request, Function0 callback, int kind) {
        this.kind = kind;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return GlassSheetKt.cancelAndDismiss(this.request, this.callback);
            case 1:
                return GlassSheetKt.actAndDismiss(this.request, this.callback);
            default:
                return GlassSheetKt.actAndDismiss(this.request, this.callback);
        }
    }
}
