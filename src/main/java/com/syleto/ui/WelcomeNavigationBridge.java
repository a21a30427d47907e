package com.syleto.ui;

import kotlin.jvm.functions.Function0;

public final class WelcomeNavigationBridge {
    public static final int $stable = 0;
    /**
     * Static, so one value is shared by every caller. It is null until bindConsumeBack runs, and
     * each set replaces the last.
     */
    public static Function0 consumeBack;
    public static final WelcomeNavigationBridge INSTANCE = new WelcomeNavigationBridge();

    private WelcomeNavigationBridge() {
    }

    public static void getConsumeBack$annotations() {
    }

    public static final Function0 getConsumeBack() {
        return consumeBack;
    }

    public static final void setConsumeBack(Function0 consumeBack) {
        WelcomeNavigationBridge.consumeBack = consumeBack;
    }
}
