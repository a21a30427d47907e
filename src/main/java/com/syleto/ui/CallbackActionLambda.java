package com.syleto.ui;

/**
 * Hands the stored c_2 callback to one of four targets. Kind 0 goes to FeaturePageKt; 1, 2 and any
 * other value go to AgreementPage handlers.
 */
public final class CallbackActionLambda implements o2.a_2 {
    // Selects which handler this lambda forwards to.
    public final int kind;
    public final o2.c_2 $callback;

    public CallbackActionLambda(o2.c_2 callback, int kind) {
        this.kind = kind;
        this.$callback = callback;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return FeaturePageKt.FeaturePage$lambda$0$lambda$1($callback);
            case 1:
                return $callback.invoke(0);
            case 2:
                return $callback.invoke(1);
            default:
                return $callback.invoke(2);
        }
    }
}
