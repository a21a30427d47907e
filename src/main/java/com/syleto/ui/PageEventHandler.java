package com.syleto.ui;

import android.content.Context;

// Shared lambda holder; kind selects which body runs.
public final class PageEventHandler implements o2.c_2 {
    public final O.c0_2 config;
    public final int kind;

    public PageEventHandler(O.c0_2 config, int kind) {
        this.kind = kind;
        this.config = config;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                return AboutPageKt.registerAboutEffect(this.config, (O.z_2) arg);
            case 1:
                return AboutPageKt.handleAboutContext(this.config, (Context) arg);
            case 2:
                return FeaturePageKt.onSheetDismissed(this.config, (O.z_2) arg);
            default:
                WelcomeScreenKt.setFlowFlag(this.config, ((Boolean) arg).booleanValue());
                return kotlin.Unit.INSTANCE;
        }
    }
}
