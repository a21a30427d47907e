package com.syleto.ui;

import android.content.Context;

// Shared lambda holder; kind selects which body runs.
public final class ActionContextProvider implements o2.a_2 {
    public final int kind;
    public final Object payload;

    public ActionContextProvider(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Object payload = this.payload;
        switch (kind) {
            case 0:
                return GlassSheetKt.invokeActionClick((GlassSheetAction) payload);
            default:
                return HomePageKt.openQqGroup((Context) payload);
        }
    }
}
