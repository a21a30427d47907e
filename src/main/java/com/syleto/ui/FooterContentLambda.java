package com.syleto.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

/**
 * Footer content with two fixed variants, chosen by which constructor built the instance.
 */
public final class FooterContentLambda implements Function2 {
    // Selects which composable this lambda forwards to.
    public final int kind;
    public final String $text;
    public final Function0 $onClick;
    public final AppColors $colors;
    public final boolean $ready;
    /**
     * Declared as Object because its type depends on kind. The casts in invoke rely on the
     * constructor that set kind.
     */
    public final Object $modifier;
    public final int $$changed;
    public final int $$default;

    /**
     * Fixes kind 1 and takes the modifier as a Function0 action, which invoke casts back for
     * Footer.
     */
    public FooterContentLambda(String text, Function0 onClick, AppColors colors, boolean ready, Function0 modifier,
            int changedFlags, int defaultFlags) {
        this.kind = 1;
        this.$text = text;
        this.$onClick = onClick;
        this.$colors = colors;
        this.$ready = ready;
        this.$modifier = modifier;
        this.$$changed = changedFlags;
        this.$$default = defaultFlags;
    }

    /**
     * Fixes kind 0 and takes a ui.Modifier modifier. Parameter order differs from the other overload,
     * so the constructor chosen decides the target.
     */
    public FooterContentLambda(String text, boolean ready, Function0 onClick, Modifier modifier, AppColors colors,
            int changedFlags, int defaultFlags) {
        this.kind = 0;
        this.$text = text;
        this.$ready = ready;
        this.$onClick = onClick;
        this.$modifier = modifier;
        this.$colors = colors;
        this.$$changed = changedFlags;
        this.$$default = defaultFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composerValue = (Composer) composer;
        int changedFlags = (Integer) changed;
        switch (kind) {
            case 0:
                WelcomeScreenKt.WelcomeButton($text, $ready, $onClick, (Modifier) $modifier, $colors,
                        composerValue, $$changed | 1, $$default);
                return Unit.INSTANCE;
            default:
                WelcomeScreenKt.Footer($text, $onClick, $colors, $ready,
                        (Function0) $modifier, composerValue, $$changed, $$default);
                return Unit.INSTANCE;
        }
    }
}
