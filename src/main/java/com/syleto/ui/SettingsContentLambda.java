package com.syleto.ui;

import O.V0_2;
import O.k_2;

/**
 * Captures settings check flags, the selected index and change handlers. Kind 0 forwards to
 * createSettingsRoot; any other value goes to createSettingsPage.
 */
public final class SettingsContentLambda implements o2.e_2 {
    // Selects which composable this lambda forwards to.
    public final int kind;
    public final V0_2 $wifiChecking;
    /**
     * The index is copied as a plain int when the lambda is built. Later changes in the caller are
     * not seen by this instance.
     */
    public final int $selectedIndex;
    public final V0_2 $bleChecking;
    public final V0_2 $backingUp;
    public final IntAction $onLogJobsCountChange;
    public final IntAction $onLogSizeMbChange;
    public final BoolAction $onCopyFilenameToClipboardChange;
    public final BoolAction $onCloudSyncEnabledChange;
    public final IntAction $onLogLevelChange;

    /**
     * IntAction and BoolAction handlers alternate in this list. Their order must match both create
     * calls, since two IntActions swapped still compile.
     */
    public SettingsContentLambda(V0_2 wifiChecking, int selectedIndex, V0_2 bleChecking, V0_2 backingUp,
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
        k_2 composerValue = (k_2) composer;
        int changedFlags = (Integer) changed;
        switch (kind) {
            case 0:
                return SyleToUi.createSettingsRoot($wifiChecking, $selectedIndex, $bleChecking, $backingUp,
                        $onLogJobsCountChange, $onLogSizeMbChange, $onCopyFilenameToClipboardChange,
                        $onCloudSyncEnabledChange, $onLogLevelChange, composerValue, changedFlags);
            default:
                return SyleToUi.createSettingsPage($wifiChecking, $selectedIndex, $bleChecking, $backingUp,
                        $onLogJobsCountChange, $onLogSizeMbChange, $onCopyFilenameToClipboardChange,
                        $onCloudSyncEnabledChange, $onLogLevelChange, composerValue, changedFlags);
        }
    }
}
