/*
 * Stateless one-argument function whose kind picks a fixed layer or effect action. Kinds 0 and 1
 * ignore the argument and return Unit. Kind 2 rotates a chevron, and kinds 3 to 5 apply glass
 * effects to a BackdropEffectScope. Kind 6 fades a page layer, and any other kind applies the
 * reader layer.
 */
package com.syleto.ui;

import androidx.compose.ui.graphics.GraphicsLayerScope;

import com.kyant.backdrop.BackdropEffectScope;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

// Shared lambda holder; kind selects which body runs.
public final class UiStateMapper implements Function1 {
    public final int kind;

    public UiStateMapper(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0:
                // No-op: the argument is not even cast, so any value, including null, is accepted.
                return Unit.INSTANCE;
            case 1:
                return Unit.INSTANCE;
            case 2:
                return GlassDropdownKt.rotateChevron((GraphicsLayerScope) arg);
            case 3:
                // Kinds 3, 4 and 5 make this same call.
                return GlassDropdownKt.glassEffects((BackdropEffectScope) arg);
            case 4:
                return GlassDropdownKt.glassEffects((BackdropEffectScope) arg);
            case 5:
                return GlassDropdownKt.glassEffects((BackdropEffectScope) arg);
            case 6:
                // The callee's result is discarded and Unit is returned.
                WelcomeScreenKt.fadedPageLayer((GraphicsLayerScope) arg);
                return Unit.INSTANCE;
            default:
                WelcomeScreenKt.readerLayer((GraphicsLayerScope) arg);
                return Unit.INSTANCE;
        }
    }
}
