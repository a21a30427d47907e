/*
 * A Runnable that binds an UpdateChecker to one step of the update check. Action 0 runs the check,
 * 1 the success handler, 2 the failure handler, and any other value the network-failure handler.
 */
package com.syleto;

/** Dispatch wrapper; {@code action} selects the bound call. */
public final class UpdateCheckRunner implements Runnable {
    public final int action;
    public final UpdateChecker checker;

    public UpdateCheckRunner(UpdateChecker checker, int action) {
        this.action = action;
        this.checker = checker;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0: UpdateChecker.performCheck(checker); break;
            case 1: UpdateChecker.onCheckSucceeded(checker); break;
            case 2: UpdateChecker.onCheckFailed(checker); break;
            default: UpdateChecker.onNetworkFailed(checker); break;
        }
    }
}
