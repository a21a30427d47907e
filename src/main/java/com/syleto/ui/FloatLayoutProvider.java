package com.syleto.ui;

import androidx.compose.ui.graphics.GraphicsLayerScope;

import kotlin.jvm.functions.Function1;

// Shared lambda holder; kind selects which body runs.
public final class FloatLayoutProvider implements Function1 {
    public final float second;
    public final int kind;
    public final float first;

    /**
     * Argument order is first, second, kind. Both floats share a type, so swapping them compiles
     * and silently exchanges the values each callee receives.
     */
    public FloatLayoutProvider(float first, float second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object arg) {
        int kind = this.kind;
        float first = this.first;
        GraphicsLayerScope layer = (GraphicsLayerScope) arg;
        switch (kind) {
            case 0:
                return AboutPageKt.applyAboutTitleLayer(first, this.second, layer);
            case 1:
                return GlassDropdownKt.growFromTop(first, this.second, layer);
            default:
                return GlassSheetKt.growFromCenter(first, this.second, layer);
        }
    }
}
