/*
 * Runs one of two no-argument actions on a captured payload whose real type depends on kind: a
 * GlassSheetAction for kind 0, a Context otherwise.
 */
package com.syleto.ui;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

// Shared lambda holder; kind selects which body runs.
public final class ActionContextProvider implements Function0 {
    public final int kind;
    /**
     * Untyped, so a payload that does not match kind throws ClassCastException at the cast in
     * invoke.
     */
    public final Object payload;

    public ActionContextProvider(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        Object payload = this.payload;
        switch (kind) {
            case 0:
                // Returns whatever the action's own onClick function returns.
                return ((GlassSheetAction) payload).getOnClick().invoke();
            default:
                HomePageKt.openQqGroup((Context) payload);
                // Unit is returned because openQqGroup's result is not passed back.
                return Unit.INSTANCE;
        }
    }
}
