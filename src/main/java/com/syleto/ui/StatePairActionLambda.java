package com.syleto.ui;

import androidx.compose.runtime.MutableState;
import kotlin.jvm.functions.Function0;

/**
 * Forwards two MutableState states in a fixed order. Swapping flag and page at construction
 * compiles but reverses them at the target.
 */
public final class StatePairActionLambda implements Function0 {
    // Selects which handler this lambda forwards to.
    public final int kind;
    public final MutableState $flag;
    public final MutableState $page;

    public StatePairActionLambda(MutableState flag, MutableState page, int kind) {
        this.kind = kind;
        this.$flag = flag;
        this.$page = page;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return WelcomeScreenKt.continueIfSet($flag, $page);
            default:
                return WelcomeScreenKt.continueIfSet($flag, $page);
        }
    }
}
