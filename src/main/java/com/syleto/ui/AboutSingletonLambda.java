package com.syleto.ui;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.runtime.Composer;

import kotlin.jvm.functions.Function3;

public final class AboutSingletonLambda implements Function3 {
    // Selects which composable this lambda forwards to.
    public final int kind;

    /**
     * Nothing else is captured, so kind alone picks the target.
     */
    public AboutSingletonLambda(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object scope, Object composer, Object changed) {
        LazyItemScope scopeValue = (LazyItemScope) scope;
        Composer composerValue = (Composer) composer;
        Integer changedFlags = (Integer) changed;
        switch (kind) {
            case 0:
                return AboutPageKt.headerSpacerItem(scopeValue, composerValue, changedFlags);
            default:
                return AboutPageKt.copyrightFooterItem(scopeValue, composerValue, changedFlags);
        }
    }
}
