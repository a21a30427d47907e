package com.syleto.ui;

public final class OverlayValueLambda implements o2.a_2 {
    // Selects which handler this lambda forwards to.
    public final int kind;
    /**
     * Copied as a primitive long at construction, so every run passes the same number.
     */
    public final long $value;

    /**
     * Kind comes first here, followed by the value.
     */
    public OverlayValueLambda(int kind, long value) {
        this.kind = kind;
        this.$value = value;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return GlassDropdownKt.DropdownContainerImpl$lambda$7$lambda$4($value);
            case 1:
                return GlassSheetKt.GlassModalSheet$lambda$6$lambda$4($value);
            default:
                return SnackbarHostKt.rememberSnackbarState$lambda$0($value);
        }
    }
}
