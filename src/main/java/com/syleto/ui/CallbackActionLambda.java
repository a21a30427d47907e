package com.syleto.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Calls the stored Function1 callback with one of four values. Kind 0 sends boolean false; 1, 2 and any
 * other value send an index number.
 */
public final class CallbackActionLambda implements Function0 {
    // Selects which handler this lambda forwards to.
    public final int kind;
    public final Function1 $callback;

    public CallbackActionLambda(Function1 callback, int kind) {
        this.kind = kind;
        this.$callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return $callback.invoke(false);
            case 1:
                return $callback.invoke(0);
            case 2:
                return $callback.invoke(1);
            default:
                return $callback.invoke(2);
        }
    }
}
