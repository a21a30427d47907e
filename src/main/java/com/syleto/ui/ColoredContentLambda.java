/*
 * Renders one welcome-screen element with the stored AppColors: kind 0 draws DescBox and any other
 * kind draws WelcomeDivider.
 */
package com.syleto.ui;

import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ColoredContentLambda implements Function2 {
    // Selects which composable this lambda forwards to.
    public final int kind;
    public final AppColors $colors;
    /**
     * A default-argument mask fixed at construction. It is forwarded unchanged next to the changed
     * flags received on each call.
     */
    public final int $$default;

    public ColoredContentLambda(AppColors colors, int defaultFlags, int kind) {
        this.kind = kind;
        this.$colors = colors;
        this.$$default = defaultFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composerValue = (Composer) composer;
        // Unboxing throws NullPointerException if changed is null, before either target runs.
        int changedFlags = (Integer) changed;
        switch (kind) {
            case 0:
                WelcomeScreenKt.DescBox($colors, composerValue, changedFlags, $$default);
                return Unit.INSTANCE;
            default:
                WelcomeScreenKt.WelcomeDivider($colors, composerValue, changedFlags, $$default);
                return Unit.INSTANCE;
        }
    }
}
