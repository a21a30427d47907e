package com.syleto.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Captures the home screen's state holders, texts and click handlers. Kind 0 forwards them to
 * SyleToTheme; any other kind goes to HomePage.
 */
public final class HomeContentLambda implements Function2 {
    // Selects which composable this lambda forwards to.
    public final int kind;
    public final State $wifiValid;
    public final State $bleValid;
    public final State $autoTrimEnabled;
    public final State $autoTrimTriggered;
    public final State $autoCategorize;
    public final State $autoRedrawTriggered;
    public final String $userId;
    public final State $tokenRemaining;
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
     * share a type (State, String, Runnable), so a swapped argument still compiles but wires the
     * wrong value.
     */
    public HomeContentLambda(State wifiValid, State bleValid, State autoTrimEnabled, State autoTrimTriggered,
            State autoCategorize, State autoRedrawTriggered, String userId, State tokenRemaining, Runnable onBadgeClick,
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
        Composer composerValue = (Composer) composer;
        // The flags are unboxed from Integer, so a null here throws NullPointerException before
        // either target runs.
        int changedFlags = (Integer) changed;
        switch (kind) {
            case 0:
                ThemeKt.SyleToTheme(new HomeContentLambda($wifiValid, $bleValid, $autoTrimEnabled, $autoTrimTriggered,
                        $autoCategorize, $autoRedrawTriggered, $userId, $tokenRemaining, $onBadgeClick, $version,
                        $changelogVersion, $wifiCurrentText, $wifiOtherText, $wifiVisibleText, $summaryText,
                        $wifiVisible, 1), composerValue, 0);
                return Unit.INSTANCE;
            default:
                HomePageKt.HomePage((String) $wifiValid.getValue(), (String) $bleValid.getValue(),
                        (Boolean) $autoTrimEnabled.getValue(), (Boolean) $autoTrimTriggered.getValue(),
                        (Integer) $autoCategorize.getValue(), (Boolean) $autoRedrawTriggered.getValue(), $userId,
                        (String) $tokenRemaining.getValue(), () -> { $onBadgeClick.run(); return Unit.INSTANCE; }, $version,
                        $changelogVersion, $wifiCurrentText, $wifiOtherText, $wifiVisibleText, $summaryText,
                        () -> { $wifiVisible.run(); return Unit.INSTANCE; }, composerValue, 0, 0);
                return Unit.INSTANCE;
        }
    }
}
