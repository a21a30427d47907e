package com.syleto.ui;

import O.k_2;

// Shared lambda holder; kind selects which body runs.
public final class GlassSheetContentRenderer implements o2.e_2 {
    public final int changedFlags;
    public final Object argument;
    public final int kind;

    /**
     * Constructor order is changedFlags, kind, argument, unlike holders that take kind last.
     * Swapping the two ints compiles but selects the wrong body.
     */
    public GlassSheetContentRenderer(int changedFlags, int kind, Object argument) {
        this.kind = kind;
        this.argument = argument;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        k_2 composer = (k_2) composerArg;
        int intValue = ((Integer) changedArg).intValue();
        // argument is untyped, so its real type must match kind: GlassSheetContent subclasses for
        // 0 to 4, M1.a_2 for 5, o2.e_2 for 6, o2.f_2 otherwise. A mismatch throws
        // ClassCastException here.
        switch (kind) {
            case 0:
                return GlassSheetKt.linesBodyContent((GlassSheetContent.Lines) this.argument, this.changedFlags, composer, intValue);
            case 1:
                return GlassSheetKt.pictureBodyContent((GlassSheetContent.Picture) this.argument, this.changedFlags, composer, intValue);
            case 2:
                return GlassSheetKt.actionsBodyContent((GlassSheetContent.Actions) this.argument, this.changedFlags, composer, intValue);
            case 3:
                return GlassSheetKt.messageBodyContent((GlassSheetContent.Message) this.argument, this.changedFlags, composer, intValue);
            case 4:
                return GlassSheetKt.blocksBodyContent((GlassSheetContent.Blocks) this.argument, this.changedFlags, composer, intValue);
            case 5:
                return SnackbarHostKt.invokePageSnackbarHost((M1.a_2) this.argument, this.changedFlags, composer, intValue);
            case 6:
                return ThemeKt.invokeSyleToTheme((o2.e_2) this.argument, this.changedFlags, composer, intValue);
            default:
                WelcomeScreenKt.WCard((o2.f_2) this.argument, composer, this.changedFlags | 1);
                return kotlin.Unit.INSTANCE;
        }
    }
}
