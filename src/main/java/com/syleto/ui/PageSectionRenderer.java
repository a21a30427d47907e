package com.syleto.ui;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

import top.yukonga.miuix.kmp.theme.Colors;

// Shared lambda holder; kind selects which body runs.
public final class PageSectionRenderer implements Function3 {
    public final int kind;
    public final Object content;

    public PageSectionRenderer(Object content, int kind) {
        this.kind = kind;
        this.content = content;
    }

    @Override
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        int kind = this.kind;
        RowScope scope = (RowScope) scopeArg;
        Composer composer = (Composer) composerArg;
        int intValue = ((Integer) changedArg).intValue();
        Object content = this.content;
        switch (kind) {
            case 0:
                return AboutPageKt.aboutRowChevron((Colors) content, scope, composer, 0);
            case 1:
                return AboutPageKt.aboutRowLinkIcon((Colors) content, scope, composer, 0);
            case 2:
                return LegalPageKt.LegalChevron((Colors) content, composer, 0);
            default:
                return LicensesPageKt.LicenseChevron((AppColors) content, composer, 0);
        }
    }
}
