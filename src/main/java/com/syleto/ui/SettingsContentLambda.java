package com.syleto.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.State;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Captures settings check flags, the selected index and change handlers. Kind 0 forwards to
 * SyleToTheme; any other value goes to SettingsPage.
 */
public final class SettingsContentLambda implements Function2 {
    // Selects which composable this lambda forwards to.
    public final int kind;
    public final State $wifiChecking;
    /**
     * The index is copied as a plain int when the lambda is built. Later changes in the caller are
     * not seen by this instance.
     */
    public final int $selectedIndex;
    public final State $bleChecking;
    public final State $backingUp;
    public final IntAction $onLogJobsCountChange;
    public final IntAction $onLogSizeMbChange;
    public final BoolAction $onCopyFilenameToClipboardChange;
    public final BoolAction $onCloudSyncEnabledChange;
    public final IntAction $onLogLevelChange;

    /**
     * IntAction and BoolAction handlers alternate in this list. Their order must match both create
     * calls, since two IntActions swapped still compile.
     */
    public SettingsContentLambda(State wifiChecking, int selectedIndex, State bleChecking, State backingUp,
            IntAction onLogJobsCountChange, IntAction onLogSizeMbChange, BoolAction onCopyFilenameToClipboardChange,
            BoolAction onCloudSyncEnabledChange, IntAction onLogLevelChange, int kind) {
        this.kind = kind;
        this.$wifiChecking = wifiChecking;
        this.$selectedIndex = selectedIndex;
        this.$bleChecking = bleChecking;
        this.$backingUp = backingUp;
        this.$onLogJobsCountChange = onLogJobsCountChange;
        this.$onLogSizeMbChange = onLogSizeMbChange;
        this.$onCopyFilenameToClipboardChange = onCopyFilenameToClipboardChange;
        this.$onCloudSyncEnabledChange = onCloudSyncEnabledChange;
        this.$onLogLevelChange = onLogLevelChange;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composerValue = (Composer) composer;
        int changedFlags = (Integer) changed;
        switch (kind) {
            case 0:
                ThemeKt.SyleToTheme(new SettingsContentLambda($wifiChecking, $selectedIndex, $bleChecking, $backingUp,
                        $onLogJobsCountChange, $onLogSizeMbChange, $onCopyFilenameToClipboardChange,
                        $onCloudSyncEnabledChange, $onLogLevelChange, 1), composerValue, 0);
                return Unit.INSTANCE;
            default:
                SettingsPageKt.SettingsPage($wifiChecking, $selectedIndex, (Boolean) $bleChecking.getValue(), (Boolean) $backingUp.getValue(),
                        new IndexSelectionLambda($onLogJobsCountChange, 0), new IndexSelectionLambda($onLogSizeMbChange, 1),
                        v -> { $onCopyFilenameToClipboardChange.invoke(v); return Unit.INSTANCE; },
                        v -> { $onCloudSyncEnabledChange.invoke(v); return Unit.INSTANCE; },
                        new IndexSelectionLambda($onLogLevelChange, 2), composerValue, 0);
                return Unit.INSTANCE;
        }
    }
}
