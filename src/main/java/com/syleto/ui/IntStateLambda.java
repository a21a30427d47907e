package com.syleto.ui;

/**
 * Unboxes the argument and passes it with the stored b0_2 state. Kind 0 goes to the dropdown
 * overlay, 1 to the legal page, and any other value to the welcome reader.
 */
public final class IntStateLambda implements o2.c_2 {
    // Selects which handler this lambda forwards to.
    public final int kind;
    public final O.b0_2 $state;

    public IntStateLambda(O.b0_2 state, int kind) {
        this.kind = kind;
        this.$state = state;
    }

    @Override
    public final Object invoke(Object index) {
        int value = (Integer) index;
        switch (kind) {
            case 0:
                return GlassDropdownKt.Overlay$lambda$22$lambda$21($state, value);
            case 1:
                return LegalPageKt.onPageSelected($state, value);
            default:
                WelcomeScreenKt.openDocument($state, value);
                return kotlin.Unit.INSTANCE;
        }
    }
}
