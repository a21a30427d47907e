package com.syleto.ui;

import O.k_2;

// Shared lambda holder; kind selects which body runs.
public final class AboutPageSectionRenderer implements o2.f_2 {
    public final int kind;
    public final o2.a_2 first;
    public final o2.a_2 second;

    public AboutPageSectionRenderer(o2.a_2 first, o2.a_2 second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object c(Object scopeArg, Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                return AboutPageKt.aboutDualActionContent(this.first, this.second, (v.t_2) scopeArg, (k_2) composerArg, ((Integer) changedArg).intValue());
            case 1:
                return AboutPageKt.aboutConfirmActionContent(this.first, this.second, (v.t_2) scopeArg, (k_2) composerArg, ((Integer) changedArg).intValue());
            default:
                return AboutPageKt.aboutDialogActionContent(this.first, this.second, (v.t_2) scopeArg, (k_2) composerArg, ((Integer) changedArg).intValue());
        }
    }
}
