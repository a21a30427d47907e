package com.syleto.ui;

import O.k_2;

// Shared lambda holder; kind selects which body runs.
public final class LegalWelcomeRenderer implements o2.e_2 {
    public final o2.a_2 callback;
    public final int kind;
    public final int changedFlags;

    /**
     * Here kind sits second, between changedFlags and callback, unlike holders that take kind
     * last. Kind 0 renders the legal reader, and others the welcome back button.
     */
    public LegalWelcomeRenderer(int changedFlags, int kind, o2.a_2 callback) {
        this.kind = kind;
        this.callback = callback;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        k_2 composer = (k_2) composerArg;
        int intValue = ((Integer) changedArg).intValue();
        switch (kind) {
            case 0:
                return LegalPageKt.invokeLegalReader(this.callback, this.changedFlags, composer, intValue);
            default:
                WelcomeScreenKt.BackButton(this.callback, composer, this.changedFlags | 1);
                return kotlin.Unit.INSTANCE;
        }
    }
}
