package com.syleto.ui;

import B0.u_2;

import android.widget.TextView;

import com.syleto.AboutLogoView;

// Shared lambda holder; kind selects which body runs.
public final class ViewBindingProvider implements o2.c_2 {
    public final int kind;
    public final Object target;

    public ViewBindingProvider(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                return AboutPageKt$AboutPage$2$1.applyLogoPlateColor((AboutLogoView) this.target, ((Integer) arg).intValue());
            case 1:
                return AboutPageKt$AboutPage$2$1.applyTitleTextColor((TextView) this.target, ((Integer) arg).intValue());
            case 2:
                return AuroraBackgroundKt.onAuroraPositioned((AuroraState) this.target, (u_2) arg);
            default:
                return GlassDropdownKt.storeLayoutCoordinates((u_2[]) this.target, (u_2) arg);
        }
    }
}
