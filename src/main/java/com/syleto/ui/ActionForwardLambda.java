package com.syleto.ui;

import kotlin.jvm.functions.Function0;

/**
 * Invokes the stored Function0 action the same way in each of the four branches. Values outside 0 to 2
 * fall through to $action's invoke.
 */
public final class ActionForwardLambda implements Function0 {
    // Selects which handler this lambda forwards to.
    public final int kind;
    public final Function0 $action;

    public ActionForwardLambda(Function0 action, int kind) {
        this.kind = kind;
        this.$action = action;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return $action.invoke();
            case 1:
                return $action.invoke();
            case 2:
                return $action.invoke();
            default:
                return $action.invoke();
        }
    }
}
