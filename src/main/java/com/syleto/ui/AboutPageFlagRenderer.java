package com.syleto.ui;

import O.V0_2;
import O.k_2;

// Shared lambda holder; kind selects which body runs.
public final class AboutPageFlagRenderer implements o2.f_2 {
    public final o2.a_2 callback;
    public final boolean enabled;
    public final int kind;
    /**
     * source holds the V0_2, while the J2.j_2 field is named state. Inside invoke the local called
     * state holds source, so keep the two apart when editing.
     */
    public final V0_2 source;
    public final J2.j_2 state;

    public AboutPageFlagRenderer(J2.j_2 state, boolean enabled, V0_2 source, o2.a_2 callback, int kind) {
        this.kind = kind;
        this.state = state;
        this.enabled = enabled;
        this.source = source;
        this.callback = callback;
    }

    @Override
    public final Object c(Object scopeArg, Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                {
                    x.c_2 contentScope = (x.c_2) scopeArg;
                    k_2 composer = (k_2) composerArg;
                    int intValue = ((Integer) changedArg).intValue();
                    // This local state is this.source, not this.state. Both go to the callee,
                    // J2.j_2 first and then V0_2.
                    V0_2 state = this.source;
                    o2.a_2 actionCallback = this.callback;
                    return AboutPageKt.animatedHeaderContent(this.state, this.enabled, state, actionCallback, contentScope, composer, intValue);
                }
            case 1:
                {
                    x.c_2 contentScope = (x.c_2) scopeArg;
                    k_2 composer = (k_2) composerArg;
                    int intValue = ((Integer) changedArg).intValue();
                    V0_2 state = this.source;
                    o2.a_2 actionCallback = this.callback;
                    return AboutPageKt.animatedLogoContent(this.state, this.enabled, state, actionCallback, contentScope, composer, intValue);
                }
            case 2:
                {
                    x.c_2 contentScope = (x.c_2) scopeArg;
                    k_2 composer = (k_2) composerArg;
                    int intValue = ((Integer) changedArg).intValue();
                    V0_2 state = this.source;
                    o2.a_2 actionCallback = this.callback;
                    return AboutPageKt.animatedTitleContent(this.state, this.enabled, state, actionCallback, contentScope, composer, intValue);
                }
            default:
                {
                    x.c_2 contentScope = (x.c_2) scopeArg;
                    k_2 composer = (k_2) composerArg;
                    int intValue = ((Integer) changedArg).intValue();
                    V0_2 state = this.source;
                    o2.a_2 actionCallback = this.callback;
                    return AboutPageKt.animatedActionsContent(this.state, this.enabled, state, actionCallback, contentScope, composer, intValue);
                }
        }
    }
}
