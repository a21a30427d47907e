package com.syleto.ui;

import O.k_2;

public final class AboutSingletonLambda implements o2.f_2 {
    // Selects which composable this lambda forwards to.
    public final int kind;

    public AboutSingletonLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object c(Object scope, Object composer, Object changed) {
        x.c_2 scopeValue = (x.c_2) scope;
        k_2 composerValue = (k_2) composer;
        // The flags stay a boxed Integer and are passed on as is. A null is forwarded rather than
        // failing at this point.
        Integer changedFlags = (Integer) changed;
        switch (kind) {
            case 0:
                return ComposableSingletons$AboutPageKt.headerSpacer(scopeValue, composerValue, changedFlags);
            default:
                return ComposableSingletons$AboutPageKt.copyrightFooter(scopeValue, composerValue, changedFlags);
        }
    }
}
