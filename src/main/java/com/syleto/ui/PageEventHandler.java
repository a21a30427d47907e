/*
 * Applies one captured MutableState to an argument whose type depends on kind. Kinds 0 and 2 bind
 * a sheet request to a DisposableEffectScope, kind 1 creates a header view from a Context, and
 * other kinds set a flow flag from a Boolean.
 */
package com.syleto.ui;

import android.content.Context;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

// Shared lambda holder; kind selects which body runs.
public final class PageEventHandler implements Function1 {
    /**
     * Shared by all branches. Each callee receives it as its first argument.
     */
    public final MutableState state;
    public final int kind;

    public PageEventHandler(MutableState state, int kind) {
        this.kind = kind;
        this.state = state;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                // Kinds 0 and 2 run the same binding.
                return AboutPageKt.bindSheetRequest(this.state, (DisposableEffectScope) arg);
            case 1:
                return AboutPageKt.createHeaderView(this.state, (Context) arg);
            case 2:
                return AboutPageKt.bindSheetRequest(this.state, (DisposableEffectScope) arg);
            default:
                // A null argument throws NullPointerException when it is unboxed. A non-Boolean
                // throws ClassCastException.
                return WelcomeScreenKt.setFlowFlag(this.state, ((Boolean) arg).booleanValue());
        }
    }
}
