package com.syleto.ui;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function3;

// Shared lambda holder; kind selects which body runs.
public final class AboutPageFlagRenderer implements Function3 {
    public final Function0 callback;
    public final boolean enabled;
    public final int kind;
    /**
     * source holds the header View state, while the AuroraState field is named state. Inside invoke the local called
     * state holds source, so keep the two apart when editing.
     */
    public final MutableState source;
    public final AuroraState state;

    public AboutPageFlagRenderer(AuroraState state, boolean enabled, MutableState source, Function0 callback, int kind) {
        this.kind = kind;
        this.state = state;
        this.enabled = enabled;
        this.source = source;
        this.callback = callback;
    }

    @Override
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                {
                    LazyItemScope contentScope = (LazyItemScope) scopeArg;
                    Composer composer = (Composer) composerArg;
                    int intValue = ((Integer) changedArg).intValue();
                    // This local state is this.source, not this.state. Both go to the callee,
                    // AuroraState first and then the MutableState.
                    MutableState state = this.source;
                    Function0 actionCallback = this.callback;
                    return AboutPageKt.aboutHeaderItem(this.state, this.enabled, state, actionCallback, contentScope, composer, intValue);
                }
            case 1:
                {
                    LazyItemScope contentScope = (LazyItemScope) scopeArg;
                    Composer composer = (Composer) composerArg;
                    int intValue = ((Integer) changedArg).intValue();
                    MutableState state = this.source;
                    Function0 actionCallback = this.callback;
                    return AboutPageKt.aboutHeaderItem(this.state, this.enabled, state, actionCallback, contentScope, composer, intValue);
                }
            case 2:
                {
                    LazyItemScope contentScope = (LazyItemScope) scopeArg;
                    Composer composer = (Composer) composerArg;
                    int intValue = ((Integer) changedArg).intValue();
                    MutableState state = this.source;
                    Function0 actionCallback = this.callback;
                    return AboutPageKt.aboutHeaderItem(this.state, this.enabled, state, actionCallback, contentScope, composer, intValue);
                }
            default:
                {
                    LazyItemScope contentScope = (LazyItemScope) scopeArg;
                    Composer composer = (Composer) composerArg;
                    int intValue = ((Integer) changedArg).intValue();
                    MutableState state = this.source;
                    Function0 actionCallback = this.callback;
                    return AboutPageKt.aboutHeaderItem(this.state, this.enabled, state, actionCallback, contentScope, composer, intValue);
                }
        }
    }
}
