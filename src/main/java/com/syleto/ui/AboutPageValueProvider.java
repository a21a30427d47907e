package com.syleto.ui;

import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function0;

// Shared lambda holder; kind selects which body runs.
public final class AboutPageValueProvider implements Function0 {
    public final int kind;
    public final State source;

    public AboutPageValueProvider(State source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        State state = this.source;
        switch (kind) {
            case 0:
                return AboutPageKt.headerViewValue(state);
            case 1:
                return AboutPageKt.headerViewValue(state);
            case 2:
                return AboutPageKt.headerViewValue(state);
            case 3:
                return AboutPageKt.headerViewValue(state);
            case 4:
                return AboutPageKt.headerViewValue(state);
            case 5:
                return AboutPageKt.headerViewValue(state);
            default:
                return AboutPageKt.headerViewValue(state);
        }
    }
}
