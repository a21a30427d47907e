package com.syleto.ui;

import android.content.Context;

import androidx.compose.runtime.DisposableEffectScope;
import androidx.compose.runtime.MutableState;

import kotlin.jvm.functions.Function1;

// Shared lambda holder; kind selects which body runs.
public final class PageEventHandler implements Function1 {
    public final MutableState config;
    public final int kind;

    public PageEventHandler(MutableState config, int kind) {
        this.kind = kind;
        this.config = config;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                return AboutPageKt.bindSheetRequest(this.config, (DisposableEffectScope) arg);
            case 1:
                return AboutPageKt.createHeaderView(this.config, (Context) arg);
            case 2:
                return AboutPageKt.bindSheetRequest(this.config, (DisposableEffectScope) arg);
            default:
                return WelcomeScreenKt.setFlowFlag(this.config, ((Boolean) arg).booleanValue());
        }
    }
}
