package com.syleto.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import top.yukonga.miuix.kmp.theme.Colors;

// Shared lambda holder; kind selects which body runs.
public final class LegalLicensesPanel implements Function2 {
    public final Function0 callback;
    public final int kind;
    public final Object content;

    public LegalLicensesPanel(Function0 callback, Object content, int kind) {
        this.kind = kind;
        this.callback = callback;
        this.content = content;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        Composer composer = (Composer) composerArg;
        int intValue = ((Integer) changedArg).intValue();
        switch (kind) {
            case 0:
                // The captured values carry no changed bits (0).
                return LegalPageKt.LegalBackButton(this.callback, (Colors) this.content, composer, 0);
            default:
                return LicensesPageKt.LicensesBackButton(this.callback, (AppColors) this.content, composer, 0);
        }
    }
}
