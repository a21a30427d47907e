package com.syleto.ui;

// Shared lambda holder; kind selects which body runs.
public final class GlassSheetActionProvider implements o2.a_2 {
    public final int kind;
    public final o2.a_2 callback;
    public final GlassSheetRequest request;

    public GlassSheetActionProvider(GlassSheetRequest request, o2.a_2 callback, int kind) {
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
                return GlassSheetKt.runActionAndDismiss(this.request, this.callback);
            default:
                return GlassSheetKt.runActionFromButton(this.request, this.callback);
        }
    }
}
