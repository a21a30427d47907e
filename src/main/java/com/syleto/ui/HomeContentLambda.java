/*
 * Bridges the home screen into Compose's two-argument content call. Kind 0 copies all captured
 * values into a new instance of kind 1 and passes it to SyleToTheme. When invoked, the copy reads
 * the seven State holders and casts each to its expected type. It then calls HomePage with those
 * values, the fixed device and build strings, and both click handlers wrapped as Unit-returning
 * functions.
 */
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
    /**
     * State fields are read on each invoke, so HomePage sees their current values. The String
     * fields below are copied at construction and stay fixed for this instance.
     */
    public final State $statusText;
    public final State $imeCountText;
    public final State $enabled;
    public final State $rootGranted;
    /**
     * Read as an Integer, unlike its Boolean neighbours, so a State holding another type throws
     * ClassCastException at the HomePage call.
     */
    public final State $enabledFeatures;
    public final State $badgesVisible;
    public final String $appVersion;
    public final State $latestVersion;
    public final Runnable $onAppVersionClick;
    public final String $buildDate;
    public final String $deviceModel;
    public final String $androidVersion;
    public final String $systemVersion;
    public final String $clipboardVersion;
    public final String $abiInfo;
    /**
     * Both Runnables are wrapped at call time into functions that run them and return
     * Unit.INSTANCE.
     */
    public final Runnable $onStatusCardClick;

    /**
     * Fields are stored and forwarded in this same order to both create calls. Several neighbours
     * share a type (State, String, Runnable), so a swapped argument still compiles but wires the
     * wrong value.
     */
    public HomeContentLambda(State statusText, State imeCountText, State enabled, State rootGranted,
            State enabledFeatures, State badgesVisible, String appVersion, State latestVersion, Runnable onAppVersionClick,
            String buildDate, String deviceModel, String androidVersion, String systemVersion,
            String clipboardVersion, String abiInfo, Runnable onStatusCardClick, int kind) {
        this.kind = kind;
        this.$statusText = statusText;
        this.$imeCountText = imeCountText;
        this.$enabled = enabled;
        this.$rootGranted = rootGranted;
        this.$enabledFeatures = enabledFeatures;
        this.$badgesVisible = badgesVisible;
        this.$appVersion = appVersion;
        this.$latestVersion = latestVersion;
        this.$onAppVersionClick = onAppVersionClick;
        this.$buildDate = buildDate;
        this.$deviceModel = deviceModel;
        this.$androidVersion = androidVersion;
        this.$systemVersion = systemVersion;
        this.$clipboardVersion = clipboardVersion;
        this.$abiInfo = abiInfo;
        this.$onStatusCardClick = onStatusCardClick;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composerValue = (Composer) composer;
        // Unboxing throws NullPointerException if changed is null.
        int changedFlags = (Integer) changed;
        switch (kind) {
            case 0:
                // The copy keeps all sixteen captured values and switches kind to 1, so the
                // theme's content lands in the HomePage branch.
                ThemeKt.SyleToTheme(new HomeContentLambda($statusText, $imeCountText, $enabled, $rootGranted,
                        $enabledFeatures, $badgesVisible, $appVersion, $latestVersion, $onAppVersionClick, $buildDate,
                        $deviceModel, $androidVersion, $systemVersion, $clipboardVersion, $abiInfo,
                        $onStatusCardClick, 1), composerValue, 0);
                return Unit.INSTANCE;
            default:
                // Each cast follows the field's type: statusText, imeCountText and latestVersion
                // to String, enabledFeatures to Integer, and enabled, rootGranted and
                // badgesVisible to Boolean.
                HomePageKt.HomePage((String) $statusText.getValue(), (String) $imeCountText.getValue(),
                        (Boolean) $enabled.getValue(), (Boolean) $rootGranted.getValue(),
                        (Integer) $enabledFeatures.getValue(), (Boolean) $badgesVisible.getValue(), $appVersion,
                        (String) $latestVersion.getValue(), () -> { $onAppVersionClick.run(); return Unit.INSTANCE; }, $buildDate,
                        $deviceModel, $androidVersion, $systemVersion, $clipboardVersion, $abiInfo,
                        () -> { $onStatusCardClick.run(); return Unit.INSTANCE; }, composerValue, 0, 0);
                return Unit.INSTANCE;
        }
    }
}
