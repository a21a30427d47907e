package com.syleto.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Captures the feature toggles' state holders and their change handlers. Kind 0 forwards to
 * SyleToTheme; any other kind goes to FeaturePage.
 */
public final class FeatureContentLambda implements Function2 {
    // Selects which composable this lambda forwards to.
    public final int kind;
    public final State $symbolSelections;
    public final State $trimEnabled;
    public final State $triggertrimEnabled;
    public final State $wifiServerRunning;
    public final State $removeSymbolsEnabled;
    public final State $narrowMaskHistory;
    public final State $autoClearClipboard;
    public final State $autoRedrawTriggered;
    public final State $autoVibration;
    public final State $bleEnabled;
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
     * Ten State values are followed by nine BoolAction handlers, all in one order that must match
     * both create calls. A swapped pair compiles but ties a switch to another setting's handler.
     */
    public FeatureContentLambda(State symbolSelections, State trimEnabled, State triggertrimEnabled,
            State wifiServerRunning, State removeSymbolsEnabled, State narrowMaskHistory, State autoClearClipboard,
            State autoRedrawTriggered, State autoVibration, State bleEnabled, BoolAction onRemoveSymbolsEnabledChange,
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
        Composer composerValue = (Composer) composer;
        // Unboxing fails on null, so the flags must always be a non-null Integer.
        int changedFlags = (Integer) changed;
        switch (kind) {
            case 0:
                ThemeKt.SyleToTheme(new FeatureContentLambda($symbolSelections, $trimEnabled, $triggertrimEnabled,
                        $wifiServerRunning, $removeSymbolsEnabled, $narrowMaskHistory, $autoClearClipboard,
                        $autoRedrawTriggered, $autoVibration, $bleEnabled, $onRemoveSymbolsEnabledChange,
                        $onNarrowMaskHistoryChange, $onAutoClearClipboardChange, $onAutoRedrawTriggeredChange,
                        $onAutoTrimEnabledChange, $onAutoTrimTriggeredChange, $onAutoVibrationChange,
                        $onWifiEnabledChange, $onBleEnabledChange, 1), composerValue, 0);
                return Unit.INSTANCE;
            // Every kind except 0 reaches the page variant, so a wrong kind is not reported.
            default:
                FeaturePageKt.FeaturePage((Boolean) $symbolSelections.getValue(), (Boolean) $trimEnabled.getValue(),
                        (Boolean) $triggertrimEnabled.getValue(), (Boolean) $wifiServerRunning.getValue(),
                        (Boolean) $removeSymbolsEnabled.getValue(), (Boolean) $narrowMaskHistory.getValue(),
                        (Boolean) $autoClearClipboard.getValue(), (Boolean) $autoRedrawTriggered.getValue(),
                        (Boolean) $autoVibration.getValue(), (Boolean) $bleEnabled.getValue(),
                        v -> { $onRemoveSymbolsEnabledChange.invoke(v); return Unit.INSTANCE; },
                        v -> { $onNarrowMaskHistoryChange.invoke(v); return Unit.INSTANCE; },
                        v -> { $onAutoClearClipboardChange.invoke(v); return Unit.INSTANCE; },
                        v -> { $onAutoRedrawTriggeredChange.invoke(v); return Unit.INSTANCE; },
                        v -> { $onAutoTrimEnabledChange.invoke(v); return Unit.INSTANCE; },
                        v -> { $onAutoTrimTriggeredChange.invoke(v); return Unit.INSTANCE; },
                        v -> { $onAutoVibrationChange.invoke(v); return Unit.INSTANCE; },
                        v -> { $onWifiEnabledChange.invoke(v); return Unit.INSTANCE; },
                        v -> { $onBleEnabledChange.invoke(v); return Unit.INSTANCE; }, composerValue, 0, 0);
                return Unit.INSTANCE;
        }
    }
}
