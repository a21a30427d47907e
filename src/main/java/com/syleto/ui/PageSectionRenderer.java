package com.syleto.ui;

import O.k_2;

// Shared lambda holder; kind selects which body runs.
public final class PageSectionRenderer implements o2.f_2 {
    public final int kind;
    public final Q2.b_2 content;

    public PageSectionRenderer(Q2.b_2 content, int kind) {
        this.kind = kind;
        this.content = content;
    }

    @Override
    public final Object c(Object scopeArg, Object composerArg, Object changedArg) {
        int kind = this.kind;
        v.d0_2 scope = (v.d0_2) scopeArg;
        k_2 composer = (k_2) composerArg;
        int intValue = ((Integer) changedArg).intValue();
        Q2.b_2 content = this.content;
        switch (kind) {
            case 0:
                return AboutPageKt.aboutListSectionContent(content, scope, composer, intValue);
            case 1:
                return AboutPageKt.aboutListFooterContent(content, scope, composer, intValue);
            case 2:
                return LegalPageKt.invokeLegalListBar(content, scope, composer, intValue);
            default:
                return LicensesPageKt.renderRowChevron(content, scope, composer, intValue);
        }
    }
}
