package com.syleto.ui;

import O.V0_2;
import O.k_2;

/**
 * Captures the home screen's state holders, texts and click handlers. Kind 0 forwards them to
 * createHomeRoot; any other kind goes to createHomePage.
 */
public final class HomeContentLambda implements o2.e_2 {
    // Selects which composable this lambda forwards to.
    public final int kind;
    public final V0_2 $wifiValid;
    public final V0_2 $bleValid;
    public final V0_2 $autoTrimEnabled;
    public final V0_2 $autoTrimTriggered;
    public final V0_2 $autoCategorize;
    public final V0_2 $autoRedrawTriggered;
    public final String $userId;
    public final V0_2 $tokenRemaining;
    public final Runnable $onBadgeClick;
    public final String $version;
    public final String $changelogVersion;
    public final String $wifiCurrentText;
    public final String $wifiOtherText;
    public final String $wifiVisibleText;
    public final String $summaryText;
    public final Runnable $wifiVisible;

    /**
     * Fields are stored and forwarded in this same order to both create calls. Several neighbours
     * share a type (V0_2, String, Runnable), so a swapped argument still compiles but wires the
     * wrong value.
     */
    public HomeContentLambda(V0_2 wifiValid, V0_2 bleValid, V0_2 autoTrimEnabled, V0_2 autoTrimTriggered,
            V0_2 autoCategorize, V0_2 autoRedrawTriggered, String userId, V0_2 tokenRemaining, Runnable onBadgeClick,
            String version, String changelogVersion, String wifiCurrentText, String wifiOtherText,
            String wifiVisibleText, String summaryText, Runnable wifiVisible, int kind) {
        this.kind = kind;
        this.$wifiValid = wifiValid;
        this.$bleValid = bleValid;
        this.$autoTrimEnabled = autoTrimEnabled;
        this.$autoTrimTriggered = autoTrimTriggered;
        this.$autoCategorize = autoCategorize;
        this.$autoRedrawTriggered = autoRedrawTriggered;
        this.$userId = userId;
        this.$tokenRemaining = tokenRemaining;
        this.$onBadgeClick = onBadgeClick;
        this.$version = version;
        this.$changelogVersion = changelogVersion;
        this.$wifiCurrentText = wifiCurrentText;
        this.$wifiOtherText = wifiOtherText;
        this.$wifiVisibleText = wifiVisibleText;
        this.$summaryText = summaryText;
        this.$wifiVisible = wifiVisible;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        k_2 composerValue = (k_2) composer;
        // The flags are unboxed from Integer, so a null here throws NullPointerException before
        // either target runs.
        int changedFlags = (Integer) changed;
        switch (kind) {
            case 0:
                return SyleToUi.createHomeRoot($wifiValid, $bleValid, $autoTrimEnabled, $autoTrimTriggered,
                        $autoCategorize, $autoRedrawTriggered, $userId, $tokenRemaining, $onBadgeClick, $version,
                        $changelogVersion, $wifiCurrentText, $wifiOtherText, $wifiVisibleText, $summaryText,
                        $wifiVisible, composerValue, changedFlags);
            default:
                return SyleToUi.createHomePage($wifiValid, $bleValid, $autoTrimEnabled, $autoTrimTriggered,
                        $autoCategorize, $autoRedrawTriggered, $userId, $tokenRemaining, $onBadgeClick, $version,
                        $changelogVersion, $wifiCurrentText, $wifiOtherText, $wifiVisibleText, $summaryText,
                        $wifiVisible, composerValue, changedFlags);
        }
    }
}
