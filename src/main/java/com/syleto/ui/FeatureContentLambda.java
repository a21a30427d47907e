package com.syleto.ui;

import O.V0_2;
import O.k_2;

/**
 * Captures the feature toggles' state holders and their change handlers. Kind 0 forwards to
 * createFeatureRoot; any other kind goes to createFeaturePage.
 */
public final class FeatureContentLambda implements o2.e_2 {
    // Selects which composable this lambda forwards to.
    public final int kind;
    public final V0_2 $symbolSelections;
    public final V0_2 $trimEnabled;
    public final V0_2 $triggertrimEnabled;
    public final V0_2 $wifiServerRunning;
    public final V0_2 $removeSymbolsEnabled;
    public final V0_2 $narrowMaskHistory;
    public final V0_2 $autoClearClipboard;
    public final V0_2 $autoRedrawTriggered;
    public final V0_2 $autoVibration;
    public final V0_2 $bleEnabled;
    public final BoolAction $onRemoveSymbolsEnabledChange;
    public final BoolAction $onNarrowMaskHistoryChange;
    public final BoolAction $onAutoClearClipboardChange;
    public final BoolAction $onAutoRedrawTriggeredChange;
    public final BoolAction $onAutoTrimEnabledChange;
    public final BoolAction $onAutoTrimTriggeredChange;
    public final BoolAction $onAutoVibrationChange;
    public final BoolAction $onWifiEnabledChange;
    public final BoolAction $onBleEnabledChange;

    /**
     * Ten V0_2 values are followed by nine BoolAction handlers, all in one order that must match
     * both create calls. A swapped pair compiles but ties a switch to another setting's handler.
     */
    public FeatureContentLambda(V0_2 symbolSelections, V0_2 trimEnabled, V0_2 triggertrimEnabled,
            V0_2 wifiServerRunning, V0_2 removeSymbolsEnabled, V0_2 narrowMaskHistory, V0_2 autoClearClipboard,
            V0_2 autoRedrawTriggered, V0_2 autoVibration, V0_2 bleEnabled, BoolAction onRemoveSymbolsEnabledChange,
            BoolAction onNarrowMaskHistoryChange, BoolAction onAutoClearClipboardChange,
            BoolAction onAutoRedrawTriggeredChange, BoolAction onAutoTrimEnabledChange,
            BoolAction onAutoTrimTriggeredChange, BoolAction onAutoVibrationChange, BoolAction onWifiEnabledChange,
            BoolAction onBleEnabledChange, int kind) {
        this.kind = kind;
        this.$symbolSelections = symbolSelections;
        this.$trimEnabled = trimEnabled;
        this.$triggertrimEnabled = triggertrimEnabled;
        this.$wifiServerRunning = wifiServerRunning;
        this.$removeSymbolsEnabled = removeSymbolsEnabled;
        this.$narrowMaskHistory = narrowMaskHistory;
        this.$autoClearClipboard = autoClearClipboard;
        this.$autoRedrawTriggered = autoRedrawTriggered;
        this.$autoVibration = autoVibration;
        this.$bleEnabled = bleEnabled;
        this.$onRemoveSymbolsEnabledChange = onRemoveSymbolsEnabledChange;
        this.$onNarrowMaskHistoryChange = onNarrowMaskHistoryChange;
        this.$onAutoClearClipboardChange = onAutoClearClipboardChange;
        this.$onAutoRedrawTriggeredChange = onAutoRedrawTriggeredChange;
        this.$onAutoTrimEnabledChange = onAutoTrimEnabledChange;
        this.$onAutoTrimTriggeredChange = onAutoTrimTriggeredChange;
        this.$onAutoVibrationChange = onAutoVibrationChange;
        this.$onWifiEnabledChange = onWifiEnabledChange;
        this.$onBleEnabledChange = onBleEnabledChange;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        k_2 composerValue = (k_2) composer;
        // Unboxing fails on null, so the flags must always be a non-null Integer.
        int changedFlags = (Integer) changed;
        switch (kind) {
            case 0:
                return SyleToUi.createFeatureRoot($symbolSelections, $trimEnabled, $triggertrimEnabled,
                        $wifiServerRunning, $removeSymbolsEnabled, $narrowMaskHistory, $autoClearClipboard,
                        $autoRedrawTriggered, $autoVibration, $bleEnabled, $onRemoveSymbolsEnabledChange,
                        $onNarrowMaskHistoryChange, $onAutoClearClipboardChange, $onAutoRedrawTriggeredChange,
                        $onAutoTrimEnabledChange, $onAutoTrimTriggeredChange, $onAutoVibrationChange,
                        $onWifiEnabledChange, $onBleEnabledChange, composerValue, changedFlags);
            // Every kind except 0 reaches the page variant, so a wrong kind is not reported.
            default:
                return SyleToUi.createFeaturePage($symbolSelections, $trimEnabled, $triggertrimEnabled,
                        $wifiServerRunning, $removeSymbolsEnabled, $narrowMaskHistory, $autoClearClipboard,
                        $autoRedrawTriggered, $autoVibration, $bleEnabled, $onRemoveSymbolsEnabledChange,
                        $onNarrowMaskHistoryChange, $onAutoClearClipboardChange, $onAutoRedrawTriggeredChange,
                        $onAutoTrimEnabledChange, $onAutoTrimTriggeredChange, $onAutoVibrationChange,
                        $onWifiEnabledChange, $onBleEnabledChange, composerValue, changedFlags);
        }
    }
}
