package com.syleto.ui;

import androidx.compose.runtime.MutableState;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Zero-argument handler over one MutableState state. Kind 0 belongs to SettingsPageKt; kinds 1 through 6 go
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
                $state.setValue(false);
                return Unit.INSTANCE;
            case 1:
                WelcomeScreenKt.nextPage($state);
                return Unit.INSTANCE;
            case 2:
                WelcomeScreenKt.nextPage($state);
                return Unit.INSTANCE;
            case 3:
                WelcomeScreenKt.previousPage($state);
                return Unit.INSTANCE;
            case 4:
                WelcomeScreenKt.openCodeDialog($state);
                return Unit.INSTANCE;
            case 5:
                WelcomeScreenKt.closeCodeDialog($state);
                return Unit.INSTANCE;
            case 6:
                WelcomeScreenKt.nextPage($state);
                return Unit.INSTANCE;
            // Any kind above 6 or below 0 runs nextPage.
            default:
                WelcomeScreenKt.nextPage($state);
                return Unit.INSTANCE;
        }
    }
}
