package com.syleto.ui;

import androidx.compose.ui.graphics.GraphicsLayerScope;

import kotlin.jvm.functions.Function1;

// Shared lambda holder; kind selects which body runs.
public final class FloatLayoutProvider implements Function1 {
    public final float height;
    public final int kind;
    public final float width;

    /**
     * Argument order is width, height, kind. Both floats share a type, so swapping them compiles
     * and silently exchanges the values each callee receives.
     */
    public FloatLayoutProvider(float width, float height, int kind) {
        this.kind = kind;
        this.width = width;
        this.height = height;
    }

    @Override
    public final Object invoke(Object arg) {
        int kind = this.kind;
        float width = this.width;
        GraphicsLayerScope layer = (GraphicsLayerScope) arg;
        switch (kind) {
            case 0:
                return AboutPageKt.applyAboutTitleLayer(width, this.height, layer);
            case 1:
                return GlassDropdownKt.growFromTop(width, this.height, layer);
            default:
                return GlassSheetKt.growFromCenter(width, this.height, layer);
        }
    }
}
