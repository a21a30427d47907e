package com.syleto.ui;

import androidx.compose.runtime.Composer;

import com.kyant.backdrop.Backdrop;

import kotlin.Unit;
import kotlin.jvm.functions.Function3;

import top.yukonga.miuix.kmp.basic.SnackbarData;

// Shared lambda holder; kind selects which body runs.
public final class SheetSnackbarRenderer implements Function3 {
    public final int kind;
    public final Object payload;

    public SheetSnackbarRenderer(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }

    @Override
    public final Object invoke(Object scopeArg, Object composerArg, Object changedArg) {
        switch (this.kind) {
            case 0:
                // The request is captured, so its changed bits are unknown (0).
                GlassSheetKt.ActionLabel((GlassSheetRequest) this.payload, (Composer) composerArg, 0);
                return Unit.INSTANCE;
            default:
                // The snackbar data is the lambda's own argument: its changed bits pass on.
                SnackbarHostKt.GlassSnackbar((SnackbarData) scopeArg, (Backdrop) this.payload, (Composer) composerArg, ((Integer) changedArg).intValue() & 14);
                return Unit.INSTANCE;
        }
    }
}
