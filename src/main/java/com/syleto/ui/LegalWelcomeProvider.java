package com.syleto.ui;

// Shared lambda holder; kind selects which body runs.
public final class LegalWelcomeProvider implements o2.a_2 {
    public final int kind;
    public final O.b0_2 source;

    public LegalWelcomeProvider(O.b0_2 source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return LegalPageKt.invokeResetPage(this.source);
            case 1:
                return LegalPageKt.invokeDismissReader(this.source);
            default:
                WelcomeScreenKt.closeDocument(this.source);
                return kotlin.Unit.INSTANCE;
        }
    }
}
