package com.syleto.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

import top.yukonga.miuix.kmp.theme.Colors;

// Shared lambda holder; kind selects which body runs.
public final class AboutLegalRenderer implements Function2 {
    public final int icon;
    public final Colors colors;
    public final int kind;

    /**
     * Parameter order is icon, colors, kind. Kind 0 renders the about list, and any other
     * value renders the legal list icon.
     */
    public AboutLegalRenderer(int icon, Colors colors, int kind) {
        this.kind = kind;
        this.icon = icon;
        this.colors = colors;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        Composer composer = (Composer) composerArg;
        int changed = ((Integer) changedArg).intValue();
        switch (kind) {
            case 0:
                return AboutPageKt.aboutRowIcon(this.icon, this.colors, composer, 0);
            default:
                return LegalPageKt.LegalIcon(this.icon, this.colors, composer, 0);
        }
    }
}
