/*
 * Creates a fresh value on each invoke with no captured state. Kind picks the factory: header-view
 * state, sheet-request state, closeSheet, one of two highlights, or a new code input.
 */
package com.syleto.ui;

import kotlin.jvm.functions.Function0;

// Shared lambda holder; kind selects which body runs.
public final class PageContentFactory implements Function0 {
    public final int kind;

    public PageContentFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return AboutPageKt.createHeaderViewState();
            case 1:
                return AboutPageKt.createSheetRequestState();
            case 2:
                // Kinds 2 and 3 give the same result, and so do kinds 4 and 6 (plainHighlight).
                return GlassSheetKt.closeSheet();
            case 3:
                return GlassSheetKt.closeSheet();
            case 4:
                return GlassDropdownKt.plainHighlight();
            case 5:
                return GlassSheetKt.defaultHighlight();
            case 6:
                return GlassDropdownKt.plainHighlight();
            // Any kind above 6, or below 0, creates a new code input.
            default:
                return WelcomeScreenKt.newCodeInput();
        }
    }
}
