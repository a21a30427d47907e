package com.syleto.ui;

// Shared lambda holder; kind selects which body runs.
public final class OverlayInvoker implements o2.c_2 {
    public final int kind;
    public final o2.a_2 callback;

    public OverlayInvoker(o2.a_2 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object arg) {
        int kind = this.kind;
        o2.a_2 callback = this.callback;
        switch (kind) {
            case 0:
                return GlassDropdownKt$GlassDropdownOverlay$3$1.handleOverlayInput(callback, (k0.b_2) arg);
            case 1:
                return GlassSheetKt$PageGlassSheetOverlay$3$1.handleOverlayInput(callback, (k0.b_2) arg);
            default:
                return WelcomeScreenKt.bindConsumeBack((O.z_2) arg, callback);
        }
    }
}
