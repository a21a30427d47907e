package com.syleto.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Forwards one unboxed int with the stored action. Kinds 0, 1 and 2 pick index, mode and level;
 * any other value picks count.
 */
public final class IndexSelectionLambda implements Function1 {
    // Selects which handler this lambda forwards to.
    public final int kind;
    public final IntAction $action;

    public IndexSelectionLambda(IntAction action, int kind) {
        this.kind = kind;
        this.$action = action;
    }

    @Override
    public final Object invoke(Object index) {
        int value = (Integer) index;
        switch (kind) {
            case 0:
                $action.invoke(value);
                return Unit.INSTANCE;
            case 1:
                $action.invoke(value);
                return Unit.INSTANCE;
            case 2:
                $action.invoke(value);
                return Unit.INSTANCE;
            default:
                $action.invoke(value);
                return Unit.INSTANCE;
        }
    }
}
