package com.syleto.ui;

/**
 * Zero-argument handler over one c0_2 state. Kind 0 goes to SettingsPageKt; kinds 1 through 6 go
 * to WelcomeScreenKt.
 */
public final class StateActionLambda implements o2.a_2 {
    // Selects which handler this lambda forwards to.
    public final int kind;
    public final O.c0_2 $state;

    public StateActionLambda(O.c0_2 state, int kind) {
        this.kind = kind;
        this.$state = state;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return SettingsPageKt.SettingsDropdown$lambda$21$lambda$20$close($state);
            case 1:
                WelcomeScreenKt.nextPage($state);
                return kotlin.Unit.INSTANCE;
            case 2:
                WelcomeScreenKt.nextPage($state);
                return kotlin.Unit.INSTANCE;
            case 3:
                WelcomeScreenKt.previousPage($state);
                return kotlin.Unit.INSTANCE;
            case 4:
                WelcomeScreenKt.openCodeDialog($state);
                return kotlin.Unit.INSTANCE;
            case 5:
                WelcomeScreenKt.closeCodeDialog($state);
                return kotlin.Unit.INSTANCE;
            case 6:
                WelcomeScreenKt.nextPage($state);
                return kotlin.Unit.INSTANCE;
            // Any kind above 6 or below 0 runs nextPage.
            default:
                WelcomeScreenKt.nextPage($state);
                return kotlin.Unit.INSTANCE;
        }
    }
}
