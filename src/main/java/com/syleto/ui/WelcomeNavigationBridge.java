package com.syleto.ui;

import o2.a_2;

public final class WelcomeNavigationBridge {
    public static final int $stable = 0;
    /**
     * Static, so one value is shared by every caller. It is null until setConsumeBack runs, and
     * each set replaces the last.
     */
    private static a_2 consumeBack;
    public static final WelcomeNavigationBridge INSTANCE = new WelcomeNavigationBridge();

    private WelcomeNavigationBridge() {
    }

    public static void getConsumeBack$annotations() {
    }

    public static final a_2 getConsumeBack() {
        return consumeBack;
    }

    public static final void setConsumeBack(a_2 consumeBack) {
        WelcomeNavigationBridge.consumeBack = consumeBack;
    }
}
