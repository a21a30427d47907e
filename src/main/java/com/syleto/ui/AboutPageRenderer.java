package com.syleto.ui;

import O.k_2;

// Shared lambda holder; kind selects which body runs.
public final class AboutPageRenderer implements o2.f_2 {
    public final int kind;
    public final o2.a_2 callback;

    public AboutPageRenderer(o2.a_2 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object c(Object scopeArg, Object composerArg, Object changedArg) {
        int kind = this.kind;
        v.t_2 scope = (v.t_2) scopeArg;
        k_2 composer = (k_2) composerArg;
        int intValue = ((Integer) changedArg).intValue();
        o2.a_2 callback = this.callback;
        switch (kind) {
            case 0:
                return AboutPageKt.aboutActionRowContent(callback, scope, composer, intValue);
            case 1:
                return AboutPageKt.aboutLinkRowContent(callback, scope, composer, intValue);
            case 2:
                return AboutPageKt.aboutButtonContent(callback, scope, composer, intValue);
            default:
                return AboutPageKt.aboutFooterRowContent(callback, scope, composer, intValue);
        }
    }
}
