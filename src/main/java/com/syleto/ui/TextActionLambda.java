package com.syleto.ui;

import O.k_2;

/**
 * Label-and-click content whose extra argument changes type with kind.
 */
public final class TextActionLambda implements o2.e_2 {
    // Selects which composable this lambda forwards to.
    public final int kind;
    public final String $label;
    // Extra argument whose type depends on kind: EdColors, column scope, String or action.
    public final Object $this_GlassSheetActionButton;
    public final o2.a_2 $onClick;
    public final int $$changed;

    /**
     * Fixes kind 2, so invoke casts the extra back to String for infoRowContent.
     */
    public TextActionLambda(int changedFlags, String label, String value, o2.a_2 onClick) {
        this.kind = 2;
        this.$label = label;
        this.$this_GlassSheetActionButton = value;
        this.$onClick = onClick;
        this.$$changed = changedFlags;
    }

    /**
     * The extra must match kind: EdColors for 0, v.t_2 for 1, String for 2, and an a_2 action
     * otherwise. A mismatch compiles and fails only when invoke casts it.
     */
    public TextActionLambda(String label, o2.a_2 onClick, Object extra, int changedFlags, int kind) {
        this.kind = kind;
        this.$label = label;
        this.$onClick = onClick;
        this.$this_GlassSheetActionButton = extra;
        this.$$changed = changedFlags;
    }

    /**
     * Fixes kind 1, so invoke casts the stored scope back to v.t_2.
     */
    public TextActionLambda(v.t_2 scope, String label, o2.a_2 onClick, int changedFlags) {
        this.kind = 1;
        this.$this_GlassSheetActionButton = scope;
        this.$label = label;
        this.$onClick = onClick;
        this.$$changed = changedFlags;
    }

    @Override
    public final Object invoke(Object composer, Object changed) {
        k_2 composerValue = (k_2) composer;
        int changedFlags = (Integer) changed;
        switch (kind) {
            case 0:
                WelcomeScreenKt.DocRow($label, $onClick,
                        (EdColors) $this_GlassSheetActionButton, composerValue, $$changed | 1);
                return kotlin.Unit.INSTANCE;
            case 1:
                return GlassSheetKt.GlassSheetActionButton$lambda$5$lambda$4((v.t_2) $this_GlassSheetActionButton,
                        $label, $onClick, $$changed, composerValue, changedFlags);
            case 2:
                return HomePageKt.infoRowContent($label, (String) $this_GlassSheetActionButton, $onClick, $$changed,
                        composerValue, changedFlags);
            default:
                WelcomeScreenKt.CodeDialog($label, $onClick, (kotlin.jvm.functions.Function1) $this_GlassSheetActionButton,
                        composerValue, $$changed | 1);
                return kotlin.Unit.INSTANCE;
        }
    }
}
