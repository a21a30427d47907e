/*
 * Bridges the feature settings screen into Compose's two-argument content call. Kind 0 copies
 * every captured State and handler into a new instance of kind 1 and passes it to SyleToTheme as
 * content. When invoked, that copy reads each State's current value and calls FeaturePage with
 * those booleans and the nine handlers. The values are read inside invoke, not at construction, so
 * each call sees the values current at that moment.
 */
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
    /**
     * The only State here with no matching toggle handler, so this class reads it but never writes
     * through it. The holders themselves are kept, not their values, so one instance reflects
     * later changes.
     */
    public final State $featureEnabled;
    public final State $imeUnlockEnabled;
    public final State $unlimitCountEnabled;
    public final State $unlimitTimeEnabled;
    public final State $panelColorEnabled;
    public final State $panelMaterialEnabled;
    public final State $clipboardPinEnabled;
    public final State $sinkLayoutEnabled;
    public final State $clipboardGroupEnabled;
    public final State $clipboardGroupRememberEnabled;
    /**
     * Void callbacks, one per toggleable setting, in the same order as the State fields from
     * $imeUnlockEnabled onward.
     */
    public final BoolAction $onToggleImeUnlock;
    public final BoolAction $onToggleUnlimitCount;
    public final BoolAction $onToggleUnlimitTime;
    public final BoolAction $onTogglePanelColor;
    public final BoolAction $onTogglePanelMaterial;
    public final BoolAction $onToggleClipboardPin;
    public final BoolAction $onToggleSinkLayout;
    public final BoolAction $onToggleClipboardGroup;
    public final BoolAction $onToggleClipboardGroupRemember;

    /**
     * Ten State values are followed by nine BoolAction handlers, all in one order that must match
     * both create calls. A swapped pair compiles but ties a switch to another setting's handler.
     */
    public FeatureContentLambda(State featureEnabled, State imeUnlockEnabled, State unlimitCountEnabled,
            State unlimitTimeEnabled, State panelColorEnabled, State panelMaterialEnabled, State clipboardPinEnabled,
            State sinkLayoutEnabled, State clipboardGroupEnabled, State clipboardGroupRememberEnabled, BoolAction onToggleImeUnlock,
            BoolAction onToggleUnlimitCount, BoolAction onToggleUnlimitTime,
            BoolAction onTogglePanelColor, BoolAction onTogglePanelMaterial,
            BoolAction onToggleClipboardPin, BoolAction onToggleSinkLayout, BoolAction onToggleClipboardGroup,
            BoolAction onToggleClipboardGroupRemember, int kind) {
        this.kind = kind;
        // Every field is final, so changing any setting's wiring means building a new instance.
        this.$featureEnabled = featureEnabled;
        this.$imeUnlockEnabled = imeUnlockEnabled;
        this.$unlimitCountEnabled = unlimitCountEnabled;
        this.$unlimitTimeEnabled = unlimitTimeEnabled;
        this.$panelColorEnabled = panelColorEnabled;
        this.$panelMaterialEnabled = panelMaterialEnabled;
        this.$clipboardPinEnabled = clipboardPinEnabled;
        this.$sinkLayoutEnabled = sinkLayoutEnabled;
        this.$clipboardGroupEnabled = clipboardGroupEnabled;
        this.$clipboardGroupRememberEnabled = clipboardGroupRememberEnabled;
        this.$onToggleImeUnlock = onToggleImeUnlock;
        this.$onToggleUnlimitCount = onToggleUnlimitCount;
        this.$onToggleUnlimitTime = onToggleUnlimitTime;
        this.$onTogglePanelColor = onTogglePanelColor;
        this.$onTogglePanelMaterial = onTogglePanelMaterial;
        this.$onToggleClipboardPin = onToggleClipboardPin;
        this.$onToggleSinkLayout = onToggleSinkLayout;
        this.$onToggleClipboardGroup = onToggleClipboardGroup;
        this.$onToggleClipboardGroupRemember = onToggleClipboardGroupRemember;
    }

    /**
     * Compose calls this with a Composer and boxed changed flags, and the casts below throw if it
     * passes other types.
     */
    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composerValue = (Composer) composer;
        // Unboxing throws NullPointerException if changed is null.
        int changedFlags = (Integer) changed;
        switch (kind) {
            case 0:
                // The copy keeps all nineteen captured values and only switches kind to 1. The
                // theme's content call therefore lands in the FeaturePage branch instead of
                // wrapping the theme again.
                ThemeKt.SyleToTheme(new FeatureContentLambda($featureEnabled, $imeUnlockEnabled, $unlimitCountEnabled,
                        $unlimitTimeEnabled, $panelColorEnabled, $panelMaterialEnabled, $clipboardPinEnabled,
                        $sinkLayoutEnabled, $clipboardGroupEnabled, $clipboardGroupRememberEnabled, $onToggleImeUnlock,
                        $onToggleUnlimitCount, $onToggleUnlimitTime, $onTogglePanelColor,
                        $onTogglePanelMaterial, $onToggleClipboardPin, $onToggleSinkLayout,
                        $onToggleClipboardGroup, $onToggleClipboardGroupRemember, 1), composerValue, 0);
                // Function2 must return an object, so the branch returns Unit.INSTANCE even though
                // the composable yields nothing.
                return Unit.INSTANCE;
            default:
                // Each getValue result is cast to Boolean, so a State holding another type throws
                // ClassCastException here. Each of the nine handlers is wrapped in a lambda that
                // calls the void BoolAction and returns Unit.INSTANCE.
                FeaturePageKt.FeaturePage((Boolean) $featureEnabled.getValue(), (Boolean) $imeUnlockEnabled.getValue(),
                        (Boolean) $unlimitCountEnabled.getValue(), (Boolean) $unlimitTimeEnabled.getValue(),
                        (Boolean) $panelColorEnabled.getValue(), (Boolean) $panelMaterialEnabled.getValue(),
                        (Boolean) $clipboardPinEnabled.getValue(), (Boolean) $sinkLayoutEnabled.getValue(),
                        (Boolean) $clipboardGroupEnabled.getValue(), (Boolean) $clipboardGroupRememberEnabled.getValue(),
                        v -> { $onToggleImeUnlock.invoke(v); return Unit.INSTANCE; },
                        v -> { $onToggleUnlimitCount.invoke(v); return Unit.INSTANCE; },
                        v -> { $onToggleUnlimitTime.invoke(v); return Unit.INSTANCE; },
                        v -> { $onTogglePanelColor.invoke(v); return Unit.INSTANCE; },
                        v -> { $onTogglePanelMaterial.invoke(v); return Unit.INSTANCE; },
                        v -> { $onToggleClipboardPin.invoke(v); return Unit.INSTANCE; },
                        v -> { $onToggleSinkLayout.invoke(v); return Unit.INSTANCE; },
                        v -> { $onToggleClipboardGroup.invoke(v); return Unit.INSTANCE; },
                        v -> { $onToggleClipboardGroupRemember.invoke(v); return Unit.INSTANCE; }, composerValue, 0, 0);
                return Unit.INSTANCE;
        }
    }
}
