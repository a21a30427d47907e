package com.syleto.ui;

import O.k_2;

// Shared lambda holder; kind selects which body runs.
public final class SheetSnackbarRenderer implements o2.f_2 {
    public final int kind;
    public final Object payload;

    public SheetSnackbarRenderer(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object c(Object scopeArg, Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                return GlassSheetKt.actionButtonLabel((GlassSheetRequest) this.payload, (v.d0_2) scopeArg, (k_2) composerArg, ((Integer) changedArg).intValue());
            default:
                return SnackbarHostKt.invokePageSnackbarItem((M1.a_2) this.payload, (I2.z_2) scopeArg, (k_2) composerArg, ((Integer) changedArg).intValue());
        }
    }
}
