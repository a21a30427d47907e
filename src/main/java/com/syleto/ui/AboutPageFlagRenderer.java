/*
 * Adapts a three-argument call (item scope, composer, changed bits) into a call to
 * AboutPageKt.aboutHeaderItem, passing along the values captured at construction. Every branch of
 * the switch makes the same call with the same arguments, including case 0, cases 1 and 2, and any
 * other value. So kind has no effect on what is rendered. The changed integer from the caller is
 * forwarded exactly as received.
 */
package com.syleto.ui;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

// Shared lambda holder; kind selects which body runs.
public final class AboutPageFlagRenderer implements Function3 {
    /**
     * Forwarded unchanged as the fourth argument of aboutHeaderItem. This class never invokes it
     * itself.
     */
    public final Function0 onVersionClick;
    /**
     * Passed as the second argument, right after aurora.
     */
    public final boolean night;
    /**
     * Read by the switch, but every branch makes the identical call, so any int value gives the
     * same result.
     */
    public final int kind;
    /**
     * headerView holds the View, while the aurora.night value matches night here. Inside invoke the local copies
     * mirror the fields, so each callee gets the same values.
     */
    public final MutableState headerView;
    /**
     * Always the first argument to aboutHeaderItem in every branch.
     */
    public final AuroraState aurora;

    /**
     * Arguments arrive in the order aboutHeaderItem takes them (aurora, night, headerView,
     * onVersionClick), with kind appended last.
     */
    public AboutPageFlagRenderer(AuroraState aurora, boolean night, MutableState headerView, Function0 onVersionClick, int kind) {
        this.kind = kind;
        this.aurora = aurora;
        this.night = night;
        this.headerView = headerView;
        this.onVersionClick = onVersionClick;
    }

    /**
     * A scope that is not a LazyItemScope or a composer that is not a Composer throws
     * ClassCastException. A null changedArg throws NullPointerException when it is unboxed.
     */
    @Override
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                {
                    LazyItemScope contentScope = (LazyItemScope) scopeArg;
                    Composer composer = (Composer) composerArg;
                    // The caller's bits pass through as is. No 1 is ORed in and updateChangedFlags
                    // is not applied.
                    int changed = ((Integer) changedArg).intValue();
                    // This local headerView is this.headerView, not this.aurora. Both go to the callee,
                    // this.aurora first and then headerView.
                    MutableState headerView = this.headerView;
                    Function0 onClick = this.onVersionClick;
                    return AboutPageKt.aboutHeaderItem(this.aurora, this.night, headerView, onClick, contentScope, composer, changed);
                }
            // Same body as case 0, so kind 0 and kind 1 render identically.
            case 1:
                {
                    LazyItemScope contentScope = (LazyItemScope) scopeArg;
                    Composer composer = (Composer) composerArg;
                    int changed = ((Integer) changedArg).intValue();
                    MutableState headerView = this.headerView;
                    Function0 onClick = this.onVersionClick;
                    return AboutPageKt.aboutHeaderItem(this.aurora, this.night, headerView, onClick, contentScope, composer, changed);
                }
            case 2:
                {
                    LazyItemScope contentScope = (LazyItemScope) scopeArg;
                    Composer composer = (Composer) composerArg;
                    int changed = ((Integer) changedArg).intValue();
                    MutableState headerView = this.headerView;
                    Function0 onClick = this.onVersionClick;
                    return AboutPageKt.aboutHeaderItem(this.aurora, this.night, headerView, onClick, contentScope, composer, changed);
                }
            // Negative kinds and kinds above 2 also end up in this identical call.
            default:
                {
                    LazyItemScope contentScope = (LazyItemScope) scopeArg;
                    Composer composer = (Composer) composerArg;
                    int changed = ((Integer) changedArg).intValue();
                    MutableState headerView = this.headerView;
                    Function0 onClick = this.onVersionClick;
                    return AboutPageKt.aboutHeaderItem(this.aurora, this.night, headerView, onClick, contentScope, composer, changed);
                }
        }
    }
}
