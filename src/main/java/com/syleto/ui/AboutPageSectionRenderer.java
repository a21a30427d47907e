/*
 * Turns a (ColumnScope, Composer, changed) call into a developer, project or community
 * card-content call, passing both captured callbacks in their stored order. Kind 0 selects
 * developer, 1 project, and any other value community.
 */
package com.syleto.ui;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

// Shared lambda holder; kind selects which body runs.
public final class AboutPageSectionRenderer implements Function3 {
    public final int kind;
    public final Function0 first;
    public final Function0 second;

    /**
     * first and second keep their order through to each callee. Both are Function0, so a call site
     * that swaps them still compiles.
     */
    public AboutPageSectionRenderer(Function0 first, Function0 second, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                // The casts happen inline, so a wrong scope or composer type throws
                // ClassCastException inside the chosen branch.
                return AboutPageKt.developerCardContent(this.first, this.second, (ColumnScope) scopeArg, (Composer) composerArg, ((Integer) changedArg).intValue());
            case 1:
                return AboutPageKt.projectCardContent(this.first, this.second, (ColumnScope) scopeArg, (Composer) composerArg, ((Integer) changedArg).intValue());
            // Kinds 2 and above, and negative kinds, all render the community card.
            default:
                return AboutPageKt.communityCardContent(this.first, this.second, (ColumnScope) scopeArg, (Composer) composerArg, ((Integer) changedArg).intValue());
        }
    }
}
