/*
 * Adapts the update checker's progress callback to the static UpdateChecker.reportProgress by
 * capturing everything that call needs besides the byte counts. Each onProgress passes read and
 * total together with the captured start time, the done-flags array, the checker, the progress
 * sheet and the release.
 */
package com.syleto;

/** Forwards download progress to the update checker. */
public final class ProgressRelay implements UpdateChecker.ProgressSink {
    public final long startTime;
    /**
     * The constructor stores this array reference as is, so writes made through it by
     * reportProgress are seen by every other holder of the same array.
     */
    public final boolean[] doneFlags;
    public final UpdateChecker checker;
    public final BottomSheet.ProgressSheet sheet;
    public final UpdateChecker.ReleaseInfo release;

    public ProgressRelay(long startTime, boolean[] doneFlags, UpdateChecker checker, BottomSheet.ProgressSheet sheet, UpdateChecker.ReleaseInfo release) {
        this.startTime = startTime;
        this.doneFlags = doneFlags;
        this.checker = checker;
        this.sheet = sheet;
        this.release = release;
    }

    @Override
    public final void onProgress(long read, long total) {
        UpdateChecker.ReleaseInfo rl = release;
        boolean[] df = doneFlags;
        UpdateChecker c = checker;
        BottomSheet.ProgressSheet sh = sheet;
        final long startTime = this.startTime;
        UpdateChecker.reportProgress(startTime, df, c, sh, rl, read, total);
    }
}
