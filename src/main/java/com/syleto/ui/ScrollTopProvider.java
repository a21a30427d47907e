/*
 * Applies the captured alpha to a graphics layer through AboutPageKt.applyAboutAlphaLayer. Both
 * branches make the same call, so kind has no effect.
 */
package com.syleto.ui;

import androidx.compose.ui.graphics.GraphicsLayerScope;

import kotlin.jvm.functions.Function1;

// Shared lambda holder; kind selects which body runs.
public final class ScrollTopProvider implements Function1 {
    public final int kind;
    /**
     * Read once per invoke and passed unchanged.
     */
    public final float alpha;

    public ScrollTopProvider(float alpha, int kind) {
        this.kind = kind;
        this.alpha = alpha;
    }

    @Override
    public final Object invoke(Object arg) {
        int kind = this.kind;
        float alpha = this.alpha;
        // Throws ClassCastException if the argument is not a GraphicsLayerScope.
        GraphicsLayerScope layer = (GraphicsLayerScope) arg;
        switch (kind) {
            case 0:
                return AboutPageKt.applyAboutAlphaLayer(alpha, layer);
            default:
                return AboutPageKt.applyAboutAlphaLayer(alpha, layer);
        }
    }
}
