package com.syleto.ui;

import androidx.compose.ui.graphics.GraphicsLayerScope;

import kotlin.jvm.functions.Function1;

// Shared lambda holder; kind selects which body runs.
public final class ScrollTopProvider implements Function1 {
    public final int kind;
    public final float size;

    public ScrollTopProvider(float size, int kind) {
        this.kind = kind;
        this.size = size;
    }

    @Override
    public final Object invoke(Object arg) {
        int kind = this.kind;
        float size = this.size;
        GraphicsLayerScope layer = (GraphicsLayerScope) arg;
        switch (kind) {
            case 0:
                return AboutPageKt.applyAboutAlphaLayer(size, layer);
            default:
                return AboutPageKt.applyAboutAlphaLayer(size, layer);
        }
    }
}
