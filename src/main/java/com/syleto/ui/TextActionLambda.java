package com.syleto.ui;

import androidx.compose.foundation.layout.ColumnScope;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Label-and-click content whose extra argument changes type with kind.
 */
public final class TextActionLambda implements Function2 {
    // Selects which composable this lambda forwards to.
    public final int kind;
    public final String $label;
    // Extra argument whose type depends on kind: AppColors, column scope, String or action.
    public final Object $extra;
    public final Function0 $onClick;
    public final int $$changed;

    /**
     * Fixes kind 2, so invoke casts the extra back to String for AppVersionRow.
     */
    public TextActionLambda(int changedFlags, String label, String value, Function0 onClick) {
        this.kind = 2;
        this.$label = label;
        this.$extra = value;
        this.$onClick = onClick;
        this.$$changed = changedFlags;
    }

    /**
     * The extra must match kind: AppColors for 0, layout.ColumnScope for 1, String for 2, and a Function1 action
     * otherwise. A mismatch compiles and fails only when invoke casts it.
     */
    public TextActionLambda(String label, Function0 onClick, Object extra, int changedFlags, int kind) {
        this.kind = kind;
        this.$label = label;
        this.$onClick = onClick;
        this.$extra = extra;
        this.$$changed = changedFlags;
    }

    /**
     * Fixes kind 1, so invoke casts the stored scope back to layout.ColumnScope.
     */
    public TextActionLambda(ColumnScope scope, String label, Function0 onClick, int changedFlags) {
        this.kind = 1;
        this.$extra = scope;
        this.$label = label;
        this.$onClick = onClick;
        this.$$changed = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        Composer composerValue = (Composer) composer;
        int changedFlags = (Integer) changed;
        switch (kind) {
            case 0:
                WelcomeScreenKt.DocRow($label, $onClick,
                        (AppColors) $extra, composerValue, $$changed | 1);
                return Unit.INSTANCE;
            case 1:
                GlassSheetKt.ActionButton((ColumnScope) $extra, $label, $onClick, composerValue, RecomposeScopeImplKt.updateChangedFlags($$changed | 1));
                return Unit.INSTANCE;
            case 2:
                HomePageKt.AppVersionRow($label, (String) $extra, $onClick, composerValue, RecomposeScopeImplKt.updateChangedFlags($$changed | 1));
                return Unit.INSTANCE;
            default:
                WelcomeScreenKt.CodeDialog($label, $onClick, (Function1) $extra,
                        composerValue, $$changed | 1);
                return Unit.INSTANCE;
        }
    }
}
