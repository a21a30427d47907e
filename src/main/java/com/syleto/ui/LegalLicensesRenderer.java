package com.syleto.ui;

import O.k_2;

// Shared lambda holder; kind selects which body runs.
public final class LegalLicensesRenderer implements o2.e_2 {
    public final Q2.b_2 content;
    public final int kind;

    public LegalLicensesRenderer(Q2.b_2 content, int kind) {
        this.kind = kind;
        this.content = content;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        k_2 composer = (k_2) composerArg;
        int intValue = ((Integer) changedArg).intValue();
        switch (kind) {
            case 0:
                return LegalPageKt.invokeTrailingChevron(this.content, composer, intValue);
            default:
                return LicensesPageKt.renderExpandChevron(this.content, composer, intValue);
        }
    }
}
