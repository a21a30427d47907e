/*
 * Binds a progress sheet, an update checker and a downloaded file with an action number. The
 * sheet's next step, showing the finished download or starting the install, can then be posted as
 * one Runnable. All four values are fixed at construction and passed to UpdateChecker as they are.
 */
package com.syleto;

import java.io.File;

/** Dispatch wrapper; {@code action} selects the bound call. */
public final class DownloadDoneRunner implements Runnable {
    public final int action;
    public final BottomSheet.ProgressSheet sheet;
    public final UpdateChecker checker;
    public final File file;

    public DownloadDoneRunner(BottomSheet.ProgressSheet sheet, UpdateChecker checker, File file, int action) {
        this.action = action;
        this.sheet = sheet;
        this.checker = checker;
        this.file = file;
    }

    @Override
    public final void run() {
        // Only action 0 shows the finished-download state. Every other value starts the install
        // from the sheet, so an unexpected action triggers an install.
        switch (action) {
            case 0:
                UpdateChecker.showDownloadComplete(sheet, checker, file);
                break;
            default:
                UpdateChecker.startInstallFromSheet(sheet, checker, file);
                break;
        }
    }
}
