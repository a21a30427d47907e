/*
 * Renders one text line from a captured string when invoked as a (Composer, changed) function.
 * Kinds 0 and 1 hand both the captured changedFlags and the caller's changed to AboutPageKt
 * recompose helpers. Kinds 2 and above, and negative kinds, ignore changed and pass
 * updateChangedFlags(changedFlags | 1).
 */
package com.syleto.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

// Shared lambda holder; kind selects which body runs.
public final class TextPageRenderer implements Function2 {
    public final int changedFlags;
    public final int kind;
    public final String text;

    /**
     * Here kind sits between changedFlags and text.
     */
    public TextPageRenderer(int changedFlags, int kind, String text) {
        this.kind = kind;
        this.text = text;
        this.changedFlags = changedFlags;
    }

    /**
     * Fixes kind at 1, so an instance built this way always calls recomposeAboutLabel.
     */
    public TextPageRenderer(int changedFlags, String text) {
        this.kind = 1;
        this.changedFlags = changedFlags;
        this.text = text;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        Composer composer = (Composer) composerArg;
        // Used by kinds 0 and 1 only.
        int changed = ((Integer) changedArg).intValue();
        // Kinds above 3 or below 0 all reach SectionLabel.
        switch (kind) {
            case 0:
                return AboutPageKt.recomposeAboutText(this.changedFlags, this.text, composer, changed);
            case 1:
                return AboutPageKt.recomposeAboutLabel(this.changedFlags, this.text, composer, changed);
            case 2:
                // For example, changedFlags 6 becomes 7 before updateChangedFlags.
                FeaturePageKt.FeatureSectionLabel(this.text, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 3:
                HomePageKt.ClipboardVersionRow(this.text, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            default:
                SettingsPageKt.SectionLabel(this.text, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
        }
    }
}
