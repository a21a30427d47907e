/*
 * Binds an update checker, an APK file and an action number into a Runnable, so that one of
 * UpdateChecker's three static calls can be posted or run later. The fields are final, so a
 * runner's target and file never change after construction.
 */
package com.syleto;

import java.io.File;

/** Dispatch wrapper; {@code action} selects the bound call. */
public final class ApkInstallRunner implements Runnable {
    public final int action;
    public final UpdateChecker checker;
    public final File file;

    public ApkInstallRunner(UpdateChecker checker, File file, int action) {
        this.action = action;
        this.checker = checker;
        this.file = file;
    }

    @Override
    public final void run() {
        // Action 0 installs and 1 handles a finished download. Any other value reports an install
        // failure. The file is passed on without any check, so null goes through too.
        switch (action) {
            case 0: UpdateChecker.installApk(checker, file); break;
            case 1: UpdateChecker.onDownloadComplete(checker, file); break;
            default: UpdateChecker.onInstallFailed(checker, file); break;
        }
    }
}
