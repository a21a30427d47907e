package com.syleto.ui;

import O.k_2;

/**
 * Forwards the text, colors and default flags. Kind 0 builds SectionLabel content; any other kind
 * builds NoticeLine content.
 */
public final class LabeledContentLambda implements o2.e_2 {
    // Selects which composable this lambda forwards to.
    public final int kind;
    public final String $text;
    public final EdColors $colors;
    public final int $$default;

    public LabeledContentLambda(String text, EdColors colors, int defaultFlags, int kind) {
        this.kind = kind;
        this.$text = text;
        this.$colors = colors;
        this.$$default = defaultFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        k_2 composerValue = (k_2) composer;
        int changedFlags = (Integer) changed;
        switch (kind) {
            case 0:
                return WelcomeScreenKt.SectionLabel$lambda$19($text, $colors, $$default, composerValue, changedFlags);
            default:
                return WelcomeScreenKt.NoticeLine$lambda$12($text, $colors, $$default, composerValue, changedFlags);
        }
    }
}
