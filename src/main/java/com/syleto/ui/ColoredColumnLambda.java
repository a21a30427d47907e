package com.syleto.ui;

import O.k_2;

/**
 * Casts its scope to v.t_2 and passes it with the stored EdColors. Kind 0 picks AgreementPage
 * content, 1 picks CodeStep, and any other value picks IntroStep.
 */
public final class ColoredColumnLambda implements o2.f_2 {
    // Selects which composable this lambda forwards to.
    public final int kind;
    public final EdColors $colors;

    /**
     * Unlike most of its siblings, this constructor takes kind first.
     */
    public ColoredColumnLambda(int kind, EdColors colors) {
        this.kind = kind;
        this.$colors = colors;
    }

    @Override
    public final Object c(Object scope, Object composer, Object changed) {
        v.t_2 scopeValue = (v.t_2) scope;
        k_2 composerValue = (k_2) composer;
        int changedFlags = (Integer) changed;
        switch (kind) {
            case 0:
                return WelcomeScreenKt.AgreementPage$lambda$2$lambda$13($colors, scopeValue, composerValue,
                        changedFlags);
            case 1:
                return WelcomeScreenKt.CodeStep$lambda$11($colors, scopeValue, composerValue, changedFlags);
            default:
                return WelcomeScreenKt.IntroStep$lambda$15($colors, scopeValue, composerValue, changedFlags);
        }
    }
}
