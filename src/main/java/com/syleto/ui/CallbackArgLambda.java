package com.syleto.ui;

import B0.u_2;

/**
 * Forwards one argument with the stored c_2 callback. Kind 0 goes to the GlassDropdown handler;
 * kinds 1, 2 and any other go to SettingsPageKt handlers.
 */
public final class CallbackArgLambda implements o2.c_2 {
    // Selects which handler this lambda forwards to.
    public final int kind;
    public final o2.c_2 $callback;

    public CallbackArgLambda(o2.c_2 callback, int kind) {
        this.kind = kind;
        this.$callback = callback;
    }

    @Override
    public final Object invoke(Object argument) {
        // Only kind 0 casts the argument to u_2. Every other kind unboxes it as an Integer, so a
        // null or wrong type throws before the callback is reached.
        switch (kind) {
            case 0:
                return GlassDropdownKt.GlassDropdown$lambda$14$lambda$13$lambda$12$lambda$11($callback,
                        (u_2) argument);
            case 1:
                {
                    int value = (Integer) argument;
                    return SettingsPageKt.onOptionSelected($callback, value);
                }
            case 2:
                {
                    int value = (Integer) argument;
                    return SettingsPageKt.onSegmentSelected($callback, value);
                }
            default:
                {
                    int value = (Integer) argument;
                    return SettingsPageKt.onStepSelected($callback, value);
                }
        }
    }
}
