/*
 * Turns a (ColumnScope, Composer, changed) call into one of four AboutPageKt card-content
 * composables, each given the same captured callback. Kind 0 draws the update card, 1 the thanks
 * card, 2 the donate card, and any other value the legal card.
 */
package com.syleto.ui;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

// Shared lambda holder; kind selects which body runs.
public final class AboutPageRenderer implements Function3 {
    public final int kind;
    public final Function0 callback;

    public AboutPageRenderer(Function0 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        int kind = this.kind;
        ColumnScope scope = (ColumnScope) scopeArg;
        Composer composer = (Composer) composerArg;
        // Forwarded unchanged to every callee. A null changedArg throws NullPointerException here
        // before any branch runs.
        int changed = ((Integer) changedArg).intValue();
        Function0 callback = this.callback;
        switch (kind) {
            case 0:
                return AboutPageKt.updateCardContent(callback, scope, composer, changed);
            case 1:
                return AboutPageKt.thanksCardContent(callback, scope, composer, changed);
            case 2:
                return AboutPageKt.donateCardContent(callback, scope, composer, changed);
            // Any kind outside 0 to 2 lands here, for example kind 7 or kind -1 renders the legal
            // card.
            default:
                return AboutPageKt.legalCardContent(callback, scope, composer, changed);
        }
    }
}
