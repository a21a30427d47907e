package com.syleto.ui;

import androidx.compose.runtime.MutableIntState;

import kotlin.jvm.functions.Function1;

/**
 * Unboxes the argument and passes it with the stored MutableIntState reader. Kind 0 goes to the dropdown
 * overlay, 1 to the legal page, and any other value to the welcome reader.
 */
public final class IntStateLambda implements Function1 {
    // Selects which handler this lambda forwards to.
    public final int kind;
    public final MutableIntState $reader;

    public IntStateLambda(MutableIntState reader, int kind) {
        this.kind = kind;
        this.$reader = reader;
    }

    @Override
    public final Object invoke(Object index) {
        int value = (Integer) index;
        switch (kind) {
            case 0:
                return WelcomeScreenKt.openDocument($reader, value);
            case 1:
                return WelcomeScreenKt.openDocument($reader, value);
            default:
                return WelcomeScreenKt.openDocument($reader, value);
        }
    }
}
