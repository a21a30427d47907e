package com.syleto.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

// Shared lambda holder; kind selects which body runs.
public final class LegalLicensesContent implements Function2 {
    public final Function0 onBack;
    public final Function1 onSelect;
    public final int kind;
    public final int changedFlags;

    /**
     * Constructor order is onBack, onSelect, changedFlags, kind, and the two trailing ints are
     * easy to swap. Kind 0 renders the legal list, anything else the licenses body.
     */
    public LegalLicensesContent(Function0 onBack, Function1 onSelect, int changedFlags, int kind) {
        this.kind = kind;
        this.onBack = onBack;
        this.onSelect = onSelect;
        this.changedFlags = changedFlags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        Composer composer = (Composer) composerArg;
        int changed = ((Integer) changedArg).intValue();
        switch (kind) {
            case 0:
                LegalPageKt.LegalList(this.onBack, this.onSelect, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
            default:
                LicensesPageKt.LicensesPage(this.onBack, this.onSelect, composer, RecomposeScopeImplKt.updateChangedFlags(this.changedFlags | 1));
                return Unit.INSTANCE;
        }
    }
}
