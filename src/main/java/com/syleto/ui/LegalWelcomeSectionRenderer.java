package com.syleto.ui;

import O.k_2;

// Shared lambda holder; kind selects which body runs.
public final class LegalWelcomeSectionRenderer implements o2.e_2 {
    public final o2.a_2 callback;
    public final int flags;
    public final int kind;
    public final int value;

    /**
     * value comes first and kind last, and value, flags and kind are all ints, so a reordered call
     * still compiles. Kind 0 draws the legal card, 1 the welcome intro page, anything else the done
     * page.
     */
    public LegalWelcomeSectionRenderer(int value, o2.a_2 callback, int flags, int kind) {
        this.kind = kind;
        this.value = value;
        this.callback = callback;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        k_2 composer = (k_2) composerArg;
        int intValue = ((Integer) changedArg).intValue();
        switch (kind) {
            case 0:
                return LegalPageKt.invokeLegalListCard(this.value, this.callback, this.flags, composer, intValue);
            case 1:
                WelcomeScreenKt.IntroPage(this.value, this.callback, composer, this.flags | 1);
                return kotlin.Unit.INSTANCE;
            default:
                WelcomeScreenKt.DonePage(this.value, this.callback, composer, this.flags | 1);
                return kotlin.Unit.INSTANCE;
        }
    }
}
