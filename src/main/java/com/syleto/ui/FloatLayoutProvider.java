package com.syleto.ui;

// Shared lambda holder; kind selects which body runs.
public final class FloatLayoutProvider implements o2.c_2 {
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
        l0.F_2 layer = (l0.F_2) arg;
        switch (kind) {
            case 0:
                return AboutPageKt.applyAboutGraphicsLayer(width, this.height, layer);
            case 1:
                return GlassDropdownKt.applyScaleLayer(width, this.height, layer);
            default:
                return GlassSheetKt.applyCardGraphicsLayer(width, this.height, layer);
        }
    }
}
