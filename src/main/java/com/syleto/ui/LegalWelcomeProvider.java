package com.syleto.ui;

import androidx.compose.runtime.MutableIntState;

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
                return WelcomeScreenKt.closeDocument(this.source);
            case 1:
                return WelcomeScreenKt.closeDocument(this.source);
            default:
                return WelcomeScreenKt.closeDocument(this.source);
        }
    }
}
