package com.syleto.ui;

import androidx.compose.runtime.MutableFloatState;
import androidx.compose.ui.layout.LayoutCoordinates;

import kotlin.jvm.functions.Function1;

/**
 * Casts its argument to LayoutCoordinates and passes it with the stored height. Kind 0 belongs to WelcomeScreenKt;
 * any other value does the same.
 */
public final class ScopeStateLambda implements Function1 {
    // Selects which handler this lambda forwards to.
    public final int kind;
    public final MutableFloatState $height;

    public ScopeStateLambda(MutableFloatState height, int kind) {
        this.kind = kind;
        this.$height = height;
    }

    @Override
    public final Object invoke(Object scope) {
        LayoutCoordinates scopeValue = (LayoutCoordinates) scope;
        switch (kind) {
            case 0:
                return WelcomeScreenKt.measureHeight($height, scopeValue);
            default:
                return WelcomeScreenKt.measureHeight($height, scopeValue);
        }
    }
}
