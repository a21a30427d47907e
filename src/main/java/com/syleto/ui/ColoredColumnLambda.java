package com.syleto.ui;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;
import kotlin.Unit;
import kotlin.jvm.functions.Function3;

/**
 * Casts its scope to layout.ColumnScope and passes it with the stored AppColors. Kind 0 picks AgreementTerms
 * content, 1 picks CodeHint, and any other value picks IntroFeatures.
 */
public final class ColoredColumnLambda implements Function3 {
    // Selects which composable this lambda forwards to.
    public final int kind;
    public final AppColors $colors;

    /**
     * Unlike most of its siblings, this constructor takes kind first.
     */
    public ColoredColumnLambda(int kind, AppColors colors) {
        this.kind = kind;
        this.$colors = colors;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        ColumnScope scopeValue = (ColumnScope) scope;
        Composer composerValue = (Composer) composer;
        int changedFlags = (Integer) changed;
        switch (kind) {
            case 0:
                WelcomeScreenKt.AgreementTerms(scopeValue, $colors, composerValue,
                        changedFlags);
                return Unit.INSTANCE;
            case 1:
                WelcomeScreenKt.CodeHint(scopeValue, $colors, composerValue, changedFlags);
                return Unit.INSTANCE;
            default:
                WelcomeScreenKt.IntroFeatures(scopeValue, $colors, composerValue, changedFlags);
                return Unit.INSTANCE;
        }
    }
}
