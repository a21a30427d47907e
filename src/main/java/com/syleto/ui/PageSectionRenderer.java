/*
 * Draws a trailing chevron or link icon for a row when invoked with (RowScope, Composer, changed).
 * Kinds 0 and 1 are about-page row icons that use the scope. Kind 2 is the legal chevron, and
 * other kinds the licenses chevron. Only the last kind expects AppColors instead of miuix Colors.
 */
package com.syleto.ui;

import androidx.compose.foundation.layout.RowScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

import top.yukonga.miuix.kmp.theme.Colors;

// Shared lambda holder; kind selects which body runs.
public final class PageSectionRenderer implements Function3 {
    public final int kind;
    /**
     * Declared as Object so one holder serves both colour types.
     */
    public final Object colors;

    public PageSectionRenderer(Object colors, int kind) {
        this.kind = kind;
        this.colors = colors;
    }

    @Override
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        int kind = this.kind;
        RowScope scope = (RowScope) scopeArg;
        Composer composer = (Composer) composerArg;
        // Unused. Every callee receives 0.
        int changed = ((Integer) changedArg).intValue();
        Object colors = this.colors;
        switch (kind) {
            case 0:
                return AboutPageKt.aboutRowChevron((Colors) colors, scope, composer, 0);
            case 1:
                return AboutPageKt.aboutRowLinkIcon((Colors) colors, scope, composer, 0);
            case 2:
                // The legal and licenses chevrons are not passed the RowScope.
                return LegalPageKt.LegalChevron((Colors) colors, composer, 0);
            default:
                return LicensesPageKt.LicenseChevron((AppColors) colors, composer, 0);
        }
    }
}
