package com.syleto.ui;

/**
 * Forwards two c0_2 states in a fixed order. Swapping state and otherState at construction
 * compiles but reverses them at the target.
 */
public final class StatePairActionLambda implements o2.a_2 {
    // Selects which handler this lambda forwards to.
    public final int kind;
    public final O.c0_2 $state;
    public final O.c0_2 $otherState;

    public StatePairActionLambda(O.c0_2 state, O.c0_2 otherState, int kind) {
        this.kind = kind;
        this.$state = state;
        this.$otherState = otherState;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return WelcomeScreenKt.welcomeFlowCallback$lambda$10($state, $otherState);
            default:
                return WelcomeScreenKt.WelcomeFlow$lambda$7$lambda$4($state, $otherState);
        }
    }
}
