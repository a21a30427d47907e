package com.syleto.ui;

import kotlin.jvm.functions.Function1;

/**
 * Forwards one unboxed int with the stored action. Kinds 0, 1 and 2 pick theme, language and reboot;
 * any other value acts alike.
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
                return SyleToUi.selectIndex($action, value);
            case 1:
                return SyleToUi.selectIndex($action, value);
            case 2:
                return SyleToUi.selectIndex($action, value);
            default:
                return SyleToUi.selectIndex($action, value);
        }
    }
}
