package com.syleto.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

// Shared lambda holder; kind selects which body runs.
public final class LegalWelcomeSectionRenderer implements Function2 {
    public final Function0 callback;
    public final int flags;
    public final int kind;
    public final int value;

    /**
     * value comes first and kind last, and value, flags and kind are all ints, so a reordered call
     * still compiles. Kind 0 draws the legal card, 1 the intro page, anything else the done
     * page.
     */
    public LegalWelcomeSectionRenderer(int value, Function0 callback, int flags, int kind) {
        this.kind = kind;
        this.value = value;
        this.callback = callback;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        Composer composer = (Composer) composerArg;
        int changed = ((Integer) changedArg).intValue();
        switch (kind) {
            case 0:
                LegalPageKt.LegalReader(this.value, this.callback, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
            case 1:
                WelcomeScreenKt.IntroPage(this.value, this.callback, composer, this.flags | 1);
                return Unit.INSTANCE;
            default:
                WelcomeScreenKt.DonePage(this.value, this.callback, composer, this.flags | 1);
                return Unit.INSTANCE;
        }
    }
}
