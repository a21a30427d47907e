package com.syleto.ui;

import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;

/**
 * Zero-argument handler over one MutableState state. Kind 0 closes the dialog; kinds 1 through 6 go
 * to WelcomeScreenKt.
 */
public final class StateActionLambda implements Function0 {
    // Selects which handler this lambda forwards to.
    public final int kind;
    public final MutableState $state;

    public StateActionLambda(MutableState state, int kind) {
        this.kind = kind;
        this.$state = state;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return WelcomeScreenKt.closeCodeDialog($state);
            case 1:
                return WelcomeScreenKt.nextPage($state);
            case 2:
                return WelcomeScreenKt.nextPage($state);
            case 3:
                return WelcomeScreenKt.previousPage($state);
            case 4:
                return WelcomeScreenKt.openCodeDialog($state);
            case 5:
                return WelcomeScreenKt.closeCodeDialog($state);
            case 6:
                return WelcomeScreenKt.nextPage($state);
            // Any kind above 6 or below 0 runs nextPage.
            default:
                return WelcomeScreenKt.nextPage($state);
        }
    }
}
