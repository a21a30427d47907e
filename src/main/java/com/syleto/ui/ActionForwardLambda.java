package com.syleto.ui;

/**
 * Passes the stored a_2 action to one of four page handlers chosen by kind. Values outside 0 to 2
 * fall through to running the action.
 */
public final class ActionForwardLambda implements o2.a_2 {
    // Selects which handler this lambda forwards to.
    public final int kind;
    public final o2.a_2 $action;

    public ActionForwardLambda(o2.a_2 action, int kind) {
        this.kind = kind;
        this.$action = action;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return FeaturePageKt.FeaturePage$lambda$0$lambda$13$lambda$7($action);
            case 1:
                return HomePageKt.HomePage$lambda$10$lambda$9$lambda$7($action);
            case 2:
                return $action.invoke();
            default:
                return $action.invoke();
        }
    }
}
