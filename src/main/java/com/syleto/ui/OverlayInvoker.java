/*
 * One-argument function with two behaviours. Kinds 0 and 1 ignore the argument and return the
 * captured callback's result. Any other kind treats the argument as a DisposableEffectScope and
 * returns bindConsumeBack's result for it and the callback.
 */
package com.syleto.ui;

import androidx.compose.runtime.DisposableEffectScope;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

// Shared lambda holder; kind selects which body runs.
public final class OverlayInvoker implements Function1 {
    public final int kind;
    public final Function0 callback;

    public OverlayInvoker(Function0 callback, int kind) {
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object arg) {
        int kind = this.kind;
        Function0 callback = this.callback;
        switch (kind) {
            case 0:
                // The argument is unused on this path.
                return callback.invoke();
            case 1:
                return callback.invoke();
            default:
                // A non-DisposableEffectScope argument throws ClassCastException here.
                return WelcomeScreenKt.bindConsumeBack((DisposableEffectScope) arg, callback);
        }
    }
}
