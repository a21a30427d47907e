/*
 * Renders one of eight composables from a single untyped argument when invoked as a (Composer,
 * changed) function. Kinds 0 to 4 pick a GlassSheetKt body for the matching GlassSheetContent
 * subtype. Kind 5 draws a snackbar host, kind 6 wraps content in the app theme, and other values
 * draw a welcome card. The caller's changed value is ignored. The captured changedFlags with 1
 * ORed in are passed instead.
 */
package com.syleto.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import com.kyant.backdrop.Backdrop;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

// Shared lambda holder; kind selects which body runs.
public final class GlassSheetContentRenderer implements Function2 {
    /**
     * ORed with 1 on every call. For example, 2 becomes 3. Only the default branch skips
     * updateChangedFlags.
     */
    public final int changedFlags;
    public final Object argument;
    public final int kind;

    /**
     * Kind sits between changedFlags and argument. The two leading ints are easy to swap at a call
     * site.
     */
    public GlassSheetContentRenderer(int changedFlags, int kind, Object argument) {
        this.kind = kind;
        this.argument = argument;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        Composer composer = (Composer) composerArg;
        // Unused. Every branch derives its bits from changedFlags instead.
        int changed = ((Integer) changedArg).intValue();
        // argument is untyped, so its real type must match kind: GlassSheetContent subclasses for
        // 0 to 4, backdrop.Backdrop for 5, functions.Function2 for 6, functions.Function3 otherwise. A mismatch throws
        // ClassCastException here.
        switch (kind) {
            case 0:
                GlassSheetKt.LinesBody((GlassSheetContent.Lines) this.argument, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 1:
                GlassSheetKt.PictureBody((GlassSheetContent.Picture) this.argument, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 2:
                GlassSheetKt.ActionsBody((GlassSheetContent.Actions) this.argument, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 3:
                GlassSheetKt.MessageBody((GlassSheetContent.Message) this.argument, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 4:
                GlassSheetKt.BlocksBody((GlassSheetContent.Blocks) this.argument, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 5:
                // The argument here is a Backdrop, not sheet content.
                SnackbarHostKt.PageSnackbarHost((Backdrop) this.argument, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            case 6:
                // The argument is the content lambda that the theme wraps.
                ThemeKt.SyleToTheme((Function2) this.argument, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            default:
                // Unlike the other branches, WelcomeCard receives changedFlags | 1 directly
                // without updateChangedFlags. For example, flags 8 gives 9.
                WelcomeScreenKt.WelcomeCard((Function3) this.argument, composer, this.changedFlags | 1);
                return Unit.INSTANCE;
        }
    }
}
