package com.syleto.ui;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Hands the stored Function1 callback to one of four targets. Kind 0 goes to FeaturePageKt; 1, 2 and any
 * other value go to AgreementPage handlers.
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
