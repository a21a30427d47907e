/*
 * Renders one line of welcome-screen text with the stored text and AppColors: kind 0 draws
 * WelcomeSectionLabel and any other kind draws NoticeLine.
 */
package com.syleto.ui;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class LabeledContentLambda implements Function2 {
    // Selects which composable this lambda forwards to.
    public final int kind;
    public final String $text;
    public final AppColors $colors;
    /**
     * A default-argument mask fixed at construction. Both targets receive it as is, after the
     * changed flags passed in on each call.
     */
    public final int $$default;

    public LabeledContentLambda(String text, AppColors colors, int defaultFlags, int kind) {
        this.kind = kind;
        this.$text = text;
        this.$colors = colors;
        this.$$default = defaultFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composerValue = (Composer) composer;
        // A null changed argument throws NullPointerException when unboxed.
        int changedFlags = (Integer) changed;
        switch (kind) {
            case 0:
                WelcomeScreenKt.WelcomeSectionLabel($text, $colors, composerValue, changedFlags, $$default);
                return Unit.INSTANCE;
            default:
                WelcomeScreenKt.NoticeLine($text, $colors, composerValue, changedFlags, $$default);
                return Unit.INSTANCE;
        }
    }
}
