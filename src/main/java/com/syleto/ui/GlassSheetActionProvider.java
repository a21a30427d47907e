package com.syleto.ui;

import kotlin.jvm.functions.Function0;

// Shared lambda holder; kind selects which body runs.
public final class GlassSheetActionProvider implements Function0 {
    public final int kind;
    public final Function0 callback;
    public final GlassSheetRequest request;

    public GlassSheetActionProvider(GlassSheetRequest request, Function0 callback, int kind) {
        this.kind = kind;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                if (this.request.getOnCancel() != null) this.request.getOnCancel().invoke();
                return this.callback.invoke();
            case 1:
                if (this.request.getOnAction() != null) this.request.getOnAction().invoke();
                return this.callback.invoke();
            default:
                if (this.request.getOnAction() != null) this.request.getOnAction().invoke();
                return this.callback.invoke();
        }
    }
}
