package com.syleto.ui;

import kotlin.jvm.functions.Function0;

public final class OverlayValueLambda implements Function0 {
    // Selects which handler this lambda forwards to.
    public final int kind;
    /**
     * Copied as a primitive long at construction, so every run passes the same number.
     */
    public final long $color;

    /**
     * Kind comes first here, followed by the color.
     */
    public OverlayValueLambda(int kind, long color) {
        this.kind = kind;
        this.$color = color;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return GlassDropdownKt.glassShadow($color);
            case 1:
                return GlassSheetKt.sheetShadow($color);
            default:
                return GlassDropdownKt.glassShadow($color);
        }
    }
}
