package com.syleto.ui;

/**
 * Forwards one unboxed int with the stored action. Kinds 0, 1 and 2 pick index, mode and level;
 * any other value picks count.
 */
public final class IndexSelectionLambda implements o2.c_2 {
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
                return SyleToUi.onIndexSelected($action, value);
            case 1:
                return SyleToUi.onModeSelected($action, value);
            case 2:
                return SyleToUi.onLevelSelected($action, value);
            default:
                return SyleToUi.onCountSelected($action, value);
        }
    }
}
