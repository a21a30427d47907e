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
                return Unit.INSTANCE;
            case 1:
                return Unit.INSTANCE;
            case 2:
                ((GraphicsLayerScope) arg).setRotationZ(90f);
                return Unit.INSTANCE;
            case 3:
                GlassDropdownKt.glassEffects((BackdropEffectScope) arg);
                return Unit.INSTANCE;
            case 4:
                GlassDropdownKt.glassEffects((BackdropEffectScope) arg);
                return Unit.INSTANCE;
            case 5:
                GlassDropdownKt.glassEffects((BackdropEffectScope) arg);
                return Unit.INSTANCE;
            case 6:
                WelcomeScreenKt.edBackLayer((GraphicsLayerScope) arg);
                return Unit.INSTANCE;
            default:
                WelcomeScreenKt.readerLayer((GraphicsLayerScope) arg);
                return Unit.INSTANCE;
        }
    }
}
