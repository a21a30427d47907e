package com.syleto.ui;

// Shared lambda holder; kind selects which body runs.
public final class UiStateMapper implements o2.c_2 {
    public final int kind;

    public UiStateMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                return GlassSheetKt$GlassSheetCard$1$1$1.invokeGlassSheetCard((k0.b_2) arg);
            case 1:
                return WelcomeScreenKt$WelcomeFlow$4$1.ignorePointerEvent((k0.b_2) arg);
            case 2:
                return GlassDropdownKt.shadowFor((l0.F_2) arg);
            case 3:
                return GlassDropdownKt.drawGlassBackdrop((L1.b_2) arg);
            case 4:
                return GlassSheetKt.drawBackdropBlur((L1.b_2) arg);
            case 5:
                return SnackbarHostKt.applyBackdropEffects((L1.b_2) arg);
            case 6:
                WelcomeScreenKt.edBackLayer((l0.F_2) arg);
                return kotlin.Unit.INSTANCE;
            default:
                WelcomeScreenKt.readerLayer((l0.F_2) arg);
                return kotlin.Unit.INSTANCE;
        }
    }
}
