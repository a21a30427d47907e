/*
 * Draws a back button when invoked as a (Composer, changed) function. Kind 0 uses the legal page's
 * button with miuix Colors, and any other kind uses the licenses page's button with AppColors.
 * Both get the captured onBack.
 */
package com.syleto.ui;

import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import top.yukonga.miuix.kmp.theme.Colors;

// Shared lambda holder; kind selects which body runs.
public final class LegalLicensesPanel implements Function2 {
    public final Function0 onBack;
    public final int kind;
    /**
     * Declared as Object because its real type depends on kind. A mismatch throws
     * ClassCastException at the cast.
     */
    public final Object colors;

    public LegalLicensesPanel(Function0 onBack, Object colors, int kind) {
        this.kind = kind;
        this.onBack = onBack;
        this.colors = colors;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        Composer composer = (Composer) composerArg;
        // Unused. Both callees get 0.
        int changed = ((Integer) changedArg).intValue();
        switch (kind) {
            case 0:
                // The captured values carry no changed bits (0).
                return LegalPageKt.LegalBackButton(this.onBack, (Colors) this.colors, composer, 0);
            default:
                // Any nonzero kind expects AppColors here.
                return LicensesPageKt.LicensesBackButton(this.onBack, (AppColors) this.colors, composer, 0);
        }
    }
}
