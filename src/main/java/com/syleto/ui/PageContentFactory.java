package com.syleto.ui;

import com.kyant.backdrop.highlight.Highlight;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Shared lambda holder; kind selects which body runs.
public final class PageContentFactory implements Function0 {
    public final int kind;

    public PageContentFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return AboutPageKt.createHeaderViewState();
            case 1:
                return AboutPageKt.createSheetRequestState();
            case 2:
                GlassSheetBridge.INSTANCE.close();
                return Unit.INSTANCE;
            case 3:
                GlassSheetBridge.INSTANCE.close();
                return Unit.INSTANCE;
            case 4:
                return Highlight.Companion.getPlain();
            case 5:
                return Highlight.Companion.getDefault();
            case 6:
                return Highlight.Companion.getPlain();
            default:
                return WelcomeScreenKt.newCodeInput();
        }
    }
}
