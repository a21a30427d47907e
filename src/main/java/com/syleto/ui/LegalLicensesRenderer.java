/*
 * Draws a back icon when invoked as a (Composer, changed) function. Kind 0 uses LegalBackIcon with
 * miuix Colors, and any other kind uses LicensesBackIcon with AppColors.
 */
package com.syleto.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function2;

import top.yukonga.miuix.kmp.theme.Colors;

// Shared lambda holder; kind selects which body runs.
public final class LegalLicensesRenderer implements Function2 {
    /**
     * Its type must match kind, or the cast in invoke throws ClassCastException.
     */
    public final Object colors;
    public final int kind;

    public LegalLicensesRenderer(Object colors, int kind) {
        this.kind = kind;
        this.colors = colors;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        Composer composer = (Composer) composerArg;
        // Read but unused. Both icons receive 0.
        int changed = ((Integer) changedArg).intValue();
        switch (kind) {
            case 0:
                return LegalPageKt.LegalBackIcon((Colors) this.colors, composer, 0);
            default:
                return LicensesPageKt.LicensesBackIcon((AppColors) this.colors, composer, 0);
        }
    }
}
