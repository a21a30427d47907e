package com.syleto.ui;

import O.k_2;

// Shared lambda holder; kind selects which body runs.
public final class AboutLegalRenderer implements o2.e_2 {
    public final int changedFlags;
    public final Q2.b_2 content;
    public final int kind;

    /**
     * Parameter order is changedFlags, content, kind. Kind 0 renders the about list, and any other
     * value renders the legal list icon.
     */
    public AboutLegalRenderer(int changedFlags, Q2.b_2 content, int kind) {
        this.kind = kind;
        this.changedFlags = changedFlags;
        this.content = content;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        k_2 composer = (k_2) composerArg;
        int intValue = ((Integer) changedArg).intValue();
        switch (kind) {
            case 0:
                return AboutPageKt.recomposeAboutList(this.changedFlags, this.content, composer, intValue);
            default:
                return LegalPageKt.invokeLegalListIcon(this.changedFlags, this.content, composer, intValue);
        }
    }
}
