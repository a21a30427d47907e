package com.syleto.ui;

import androidx.compose.ui.layout.LayoutCoordinates;

import kotlin.jvm.functions.Function1;

/**
 * Forwards one argument with the stored Function1 callback. Kind 0 goes to the GlassDropdown handler;
 * kinds 1, 2 and any other call the callback directly.
 */
public final class CallbackArgLambda implements Function1 {
    // Selects which handler this lambda forwards to.
    public final int kind;
    public final Function1 $callback;

    public CallbackArgLambda(Function1 callback, int kind) {
        this.kind = kind;
        this.$callback = callback;
    }

    @Override
    public final Object invoke(Object argument) {
        // Only kind 0 casts the argument to LayoutCoordinates. Every other kind unboxes it as an Integer, so a
        // null or wrong type throws before the callback is reached.
        switch (kind) {
            case 0:
                return GlassDropdownKt.reportHeight($callback,
                        (LayoutCoordinates) argument);
            case 1:
                {
                    int value = (Integer) argument;
                    return $callback.invoke(value);
                }
            case 2:
                {
                    int value = (Integer) argument;
                    return $callback.invoke(value);
                }
            default:
                {
                    int value = (Integer) argument;
                    return $callback.invoke(value);
                }
        }
    }
}
