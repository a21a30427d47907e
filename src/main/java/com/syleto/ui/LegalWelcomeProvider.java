/*
 * Calls WelcomeScreenKt.closeDocument on the captured int state each time it is invoked. All three
 * switch arms make the same call, so kind does not change the outcome.
 */
package com.syleto.ui;

import androidx.compose.runtime.MutableIntState;

import kotlin.jvm.functions.Function0;

// Shared lambda holder; kind selects which body runs.
public final class LegalWelcomeProvider implements Function0 {
    public final int kind;
    /**
     * Handed to closeDocument on every invoke; this class never reads or writes it itself.
     */
    public final MutableIntState reader;

    public LegalWelcomeProvider(MutableIntState reader, int kind) {
        this.kind = kind;
        this.reader = reader;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return WelcomeScreenKt.closeDocument(this.reader);
            case 1:
                return WelcomeScreenKt.closeDocument(this.reader);
            default:
                return WelcomeScreenKt.closeDocument(this.reader);
        }
    }
}
