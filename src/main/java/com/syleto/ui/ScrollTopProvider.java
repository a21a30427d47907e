package com.syleto.ui;

// Shared lambda holder; kind selects which body runs.
public final class ScrollTopProvider implements o2.c_2 {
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
        l0.F_2 layer = (l0.F_2) arg;
        switch (kind) {
            case 0:
                return AboutPageKt.applyAboutAlphaLayer(size, layer);
            default:
                return ScrollTopBarKt.graphicsLayerAlphaBlock(size, layer);
        }
    }
}
