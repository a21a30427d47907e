package com.syleto.ui;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.ui.layout.LayoutCoordinates;

import kotlin.jvm.functions.Function1;

/**
 * Casts its argument to LayoutCoordinates and passes it with the stored state. Kind 0 belongs to SettingsPageKt;
 * any other value goes to WelcomeScreenKt.
 */
public final class ScopeStateLambda implements Function1 {
    // Selects which handler this lambda forwards to.
    public final int kind;
    public final MutableFloatState $state;

    public ScopeStateLambda(MutableFloatState state, int kind) {
        this.kind = kind;
        this.$state = state;
    }

    @Override
    public final Object invoke(Object scope) {
        LayoutCoordinates scopeValue = (LayoutCoordinates) scope;
        switch (kind) {
            case 0:
                return WelcomeScreenKt.measureHeight($state, scopeValue);
            default:
                return WelcomeScreenKt.measureHeight($state, scopeValue);
        }
    }
}
