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
                return WelcomeScreenKt.welcomeFlowStep3$lambda($state);
            case 2:
                return WelcomeScreenKt.welcomeFlowStep8$lambda($state);
            case 3:
                return WelcomeScreenKt.WelcomeFlow$lambda$1$lambda$0($state);
            case 4:
                return WelcomeScreenKt.WelcomeFlow$lambda$1$lambda$6($state);
            case 5:
                return WelcomeScreenKt.WelcomeFlow$lambda$7$lambda$5$lambda$4($state);
            case 6:
                return WelcomeScreenKt.welcomeFlowStep1$lambda($state);
            // Any kind above 6 or below 0 runs welcomeFlowStep2$lambda.
            default:
                return WelcomeScreenKt.welcomeFlowStep2$lambda($state);
        }
    }
}
