package com.syleto.ui;

import O.k_2;

// Shared lambda holder; kind selects which body runs.
public final class LegalLicensesContent implements o2.e_2 {
    public final o2.a_2 callback;
    public final o2.c_2 content;
    public final int kind;
    public final int changedFlags;

    /**
     * Constructor order is callback, content, changedFlags, kind, and the two trailing ints are
     * easy to swap. Kind 0 renders the legal list, anything else the licenses body.
     */
    public LegalLicensesContent(o2.a_2 callback, o2.c_2 content, int changedFlags, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.content = content;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        k_2 composer = (k_2) composerArg;
        int intValue = ((Integer) changedArg).intValue();
        switch (kind) {
            case 0:
                return LegalPageKt.invokeLegalList(this.callback, this.content, this.changedFlags, composer, intValue);
            default:
                return LicensesPageKt.invokeLegalLicensesBody(this.callback, this.content, this.changedFlags, composer, intValue);
        }
    }
}
