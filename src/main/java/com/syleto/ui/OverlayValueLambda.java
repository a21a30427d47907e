package com.syleto.ui;

import kotlin.jvm.functions.Function0;

public final class OverlayValueLambda implements Function0 {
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
                return GlassDropdownKt.glassShadow($value);
            case 1:
                return GlassSheetKt.sheetShadow($value);
            default:
                return GlassDropdownKt.glassShadow($value);
        }
    }
}
