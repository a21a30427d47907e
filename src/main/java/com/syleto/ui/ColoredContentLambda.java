package com.syleto.ui;

import O.k_2;

/**
 * Forwards the stored colors and default flags. Kind 0 builds DescBox content; any other value
 * builds Divider content.
 */
public final class ColoredContentLambda implements o2.e_2 {
    // Selects which composable this lambda forwards to.
    public final int kind;
    public final EdColors $colors;
    public final int $$default;

    /**
     * Takes defaultFlags second and kind last. The flags are stored unchanged in $$default.
     */
    public ColoredContentLambda(EdColors colors, int defaultFlags, int kind) {
        this.kind = kind;
        this.$colors = colors;
        this.$$default = defaultFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        k_2 composerValue = (k_2) composer;
        int changedFlags = (Integer) changed;
        switch (kind) {
            case 0:
                return WelcomeScreenKt.DescBox$lambda$7($colors, $$default, composerValue, changedFlags);
            default:
                return WelcomeScreenKt.Divider$lambda$20($colors, $$default, composerValue, changedFlags);
        }
    }
}
