package com.syleto.ui;

import O.V0_2;

// Shared lambda holder; kind selects which body runs.
public final class AboutPageValueProvider implements o2.a_2 {
    public final int kind;
    public final V0_2 source;

    public AboutPageValueProvider(V0_2 source, int kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Object invoke() {
        int kind = this.kind;
        V0_2 state = this.source;
        switch (kind) {
            case 0:
                return AboutPageKt.stateValueForHeader(state);
            case 1:
                return AboutPageKt.stateValueForLogo(state);
            case 2:
                return AboutPageKt.stateValueForTitle(state);
            case 3:
                return AboutPageKt.stateValueForCard(state);
            case 4:
                return AboutPageKt.stateValueForButton(state);
            case 5:
                return AboutPageKt.stateValueForDivider(state);
            default:
                return AboutPageKt.stateValueForFooter(state);
        }
    }
}
