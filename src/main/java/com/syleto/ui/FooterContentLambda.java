package com.syleto.ui;

import O.k_2;

/**
 * Footer content with two fixed variants, chosen by which constructor built the instance.
 */
public final class FooterContentLambda implements o2.e_2 {
    // Selects which composable this lambda forwards to.
    public final int kind;
    public final String $text;
    public final o2.a_2 $textColor;
    public final EdColors $colors;
    public final boolean $wifiRunning;
    /**
     * Declared as Object because its type depends on kind. The casts in invoke rely on the
     * constructor that set kind.
     */
    public final Object $modifier;
    public final int $$changed;
    public final int $$default;

    /**
     * Fixes kind 1 and takes the modifier as an a_2 action, which invoke casts back for
     * Footer$lambda$17.
     */
    public FooterContentLambda(String text, o2.a_2 textColor, EdColors colors, boolean wifiRunning, o2.a_2 modifier,
            int changedFlags, int defaultFlags) {
        this.kind = 1;
        this.$text = text;
        this.$textColor = textColor;
        this.$colors = colors;
        this.$wifiRunning = wifiRunning;
        this.$modifier = modifier;
        this.$$changed = changedFlags;
        this.$$default = defaultFlags;
    }

    /**
     * Fixes kind 0 and takes an e0.m_2 modifier. Parameter order differs from the other overload,
     * so the constructor chosen decides the target.
     */
    public FooterContentLambda(String text, boolean wifiRunning, o2.a_2 textColor, e0.m_2 modifier, EdColors colors,
            int changedFlags, int defaultFlags) {
        this.kind = 0;
        this.$text = text;
        this.$wifiRunning = wifiRunning;
        this.$textColor = textColor;
        this.$modifier = modifier;
        this.$colors = colors;
        this.$$changed = changedFlags;
        this.$$default = defaultFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        k_2 composerValue = (k_2) composer;
        int changedFlags = (Integer) changed;
        switch (kind) {
            case 0:
                return WelcomeScreenKt.footerContent($text, $wifiRunning, $textColor, (e0.m_2) $modifier, $colors,
                        $$changed, $$default, composerValue, changedFlags);
            default:
                return WelcomeScreenKt.Footer$lambda$17($text, $textColor, $colors, $wifiRunning,
                        (o2.a_2) $modifier, $$changed, $$default, composerValue, changedFlags);
        }
    }
}
