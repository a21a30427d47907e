package com.syleto.ui;

import B0.u_2;

/**
 * Casts its argument to u_2 and passes it with the stored state. Kind 0 goes to SettingsPageKt;
 * any other value goes to WelcomeScreenKt.
 */
public final class ScopeStateLambda implements o2.c_2 {
    // Selects which handler this lambda forwards to.
    public final int kind;
    public final O.a0_2 $state;

    public ScopeStateLambda(O.a0_2 state, int kind) {
        this.kind = kind;
        this.$state = state;
    }

    @Override
    public final Object invoke(Object scope) {
        u_2 scopeValue = (u_2) scope;
        switch (kind) {
            case 0:
                return SettingsPageKt.wifiVisibleText$lambda$27($state, scopeValue);
            default:
                WelcomeScreenKt.measureHeight($state, scopeValue);
                return kotlin.Unit.INSTANCE;
        }
    }
}
