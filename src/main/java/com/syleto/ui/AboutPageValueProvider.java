/*
 * Returns AboutPageKt.headerViewValue(headerView) each time it is invoked. All seven switch arms
 * make that identical call, so kind does not change the result.
 */
package com.syleto.ui;

import androidx.compose.runtime.State;

import kotlin.jvm.functions.Function0;

// Shared lambda holder; kind selects which body runs.
public final class AboutPageValueProvider implements Function0 {
    public final int kind;
    /**
     * A read-only State here; the value is read through headerViewValue at each invoke, not when
     * the object is built.
     */
    public final State headerView;

    public AboutPageValueProvider(State headerView, int kind) {
        this.kind = kind;
        this.headerView = headerView;
    }

    @Override
    public final Object invoke() {
        // Kinds 0 to 5 and the default all take the same path.
        int kind = this.kind;
        State headerView = this.headerView;
        switch (kind) {
            case 0:
                return AboutPageKt.headerViewValue(headerView);
            case 1:
                return AboutPageKt.headerViewValue(headerView);
            case 2:
                return AboutPageKt.headerViewValue(headerView);
            case 3:
                return AboutPageKt.headerViewValue(headerView);
            case 4:
                return AboutPageKt.headerViewValue(headerView);
            case 5:
                return AboutPageKt.headerViewValue(headerView);
            default:
                return AboutPageKt.headerViewValue(headerView);
        }
    }
}
