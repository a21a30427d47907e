/*
 * A Runnable that holds four untyped arguments and, when run, casts them for one of two static
 * calls. Action 0 starts a release download, and any other value fits a sheet to the screen.
 */
package com.syleto;

import android.app.Activity;
import android.view.View;
import android.widget.ScrollView;

/** Dispatch wrapper; {@code action} selects the bound call. */
public final class ViewDispatchRunner implements Runnable {
    public final int action;
    public final Object primary;
    public final Object secondary;
    public final Object extra;
    public final Object extra2;

    public ViewDispatchRunner(Object primary, Object secondary, Object extra, Object extra2, int action) {
        this.action = action;
        this.primary = primary;
        this.secondary = secondary;
        this.extra = extra;
        this.extra2 = extra2;
    }

    @Override
    public final void run() {
        // The four slots are read by position. For a download they are the checker, release,
        // cancel token and progress sheet; for sheet fitting they are a view, the activity, a
        // scroll view and another view. An argument of the wrong type throws ClassCastException
        // only when run executes.
        switch (action) {
            case 0:
                UpdateChecker.downloadRelease((UpdateChecker) primary, (UpdateChecker.ReleaseInfo) secondary, (UpdateChecker.CancelToken) extra, (BottomSheet.ProgressSheet) extra2);
                break;
            default:
                BottomSheet.fitSheetToScreen((View) primary, (Activity) secondary, (ScrollView) extra, (View) extra2);
                break;
        }
    }
}
