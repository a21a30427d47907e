package com.syleto.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

// Shared lambda holder; kind selects which body runs.
public final class LegalWelcomeRenderer implements Function2 {
    public final Function0 onBack;
    public final int kind;
    public final int changedFlags;

    /**
     * Here kind sits second, between changedFlags and onBack, unlike holders that take kind
     * last. Kind 0 renders the legal reader, and others the back button.
     */
    public LegalWelcomeRenderer(int changedFlags, int kind, Function0 onBack) {
        this.kind = kind;
        this.onBack = onBack;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        Composer composer = (Composer) composerArg;
        int changed = ((Integer) changedArg).intValue();
        switch (kind) {
            case 0:
                LegalPageKt.LegalPage(this.onBack, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            default:
                WelcomeScreenKt.BackButton(this.onBack, composer, this.changedFlags | 1);
                return Unit.INSTANCE;
        }
    }
}
