package com.syleto.ui;

import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

/**
 * Forwards two MutableState states in a fixed order. Swapping state and otherState at construction
 * compiles but reverses them at the target.
 */
public final class StatePairActionLambda implements Function0 {
    // Selects which handler this lambda forwards to.
    public final int kind;
    public final MutableState $state;
    public final MutableState $otherState;

    public StatePairActionLambda(MutableState state, MutableState otherState, int kind) {
        this.kind = kind;
        this.$state = state;
        this.$otherState = otherState;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return WelcomeScreenKt.continueIfSet($state, $otherState);
            default:
                return WelcomeScreenKt.continueIfSet($state, $otherState);
        }
    }
}
