package com.syleto.ui;

import androidx.compose.runtime.MutableIntState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Shared lambda holder; kind selects which body runs.
public final class LegalWelcomeProvider implements Function0 {
    public final int kind;
    public final MutableIntState source;

    public LegalWelcomeProvider(MutableIntState source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                this.source.setIntValue(-1);
                return Unit.INSTANCE;
            case 1:
                this.source.setIntValue(-1);
                return Unit.INSTANCE;
            default:
                WelcomeScreenKt.closeDocument(this.source);
                return Unit.INSTANCE;
        }
    }
}
