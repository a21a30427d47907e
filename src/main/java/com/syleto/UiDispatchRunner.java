/*
 * A Runnable that defers one of four static calls; kind selects which one, and target is cast to
 * that call's parameter type when run.
 */
package com.syleto;

import android.widget.FrameLayout;

import androidx.compose.ui.platform.ComposeView;

/** Dispatch wrapper; {@code kind} selects the bound call. */
public final class UiDispatchRunner implements Runnable {
    public final int kind;
    public final Object target;

    public UiDispatchRunner(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void run() {
        // Any kind other than 0, 1 or 2 passes the raw target to runDeferred. For kinds 0 to 2, a
        // target of the wrong type throws ClassCastException when the runnable runs, not when it
        // is created.
        switch (kind) {
            case 0: UpdateChecker.cancelDownload((UpdateChecker.CancelToken) target); break;
            case 1: AboutActivity.refreshComposeContent((ComposeView) target); break;
            case 2: BottomSheet.detachSheet((FrameLayout) target); break;
            default: CrossDeviceClipboardHook.runDeferred(target); break;
        }
    }
}
