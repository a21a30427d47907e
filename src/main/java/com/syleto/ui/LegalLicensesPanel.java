package com.syleto.ui;

import O.k_2;

// Shared lambda holder; kind selects which body runs.
public final class LegalLicensesPanel implements o2.e_2 {
    public final o2.a_2 callback;
    public final int kind;
    public final Q2.b_2 content;

    public LegalLicensesPanel(o2.a_2 callback, Q2.b_2 content, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.content = content;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        k_2 composer = (k_2) composerArg;
        int intValue = ((Integer) changedArg).intValue();
        switch (kind) {
            case 0:
                return LegalPageKt.invokeLegalPage(this.callback, this.content, composer, intValue);
            default:
                return LicensesPageKt.invokeRowChevronPanel(this.callback, this.content, composer, intValue);
        }
    }
}
