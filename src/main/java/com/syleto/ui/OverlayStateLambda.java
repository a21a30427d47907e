package com.syleto.ui;

/**
 * Hands the stored B.d_2 target to the dropdown handler (kind 0), the modal sheet handler (kind 1)
 * or the snackbar handler (any other kind).
 */
public final class OverlayStateLambda implements o2.a_2 {
    // Selects which handler this lambda forwards to.
    public final int kind;
    public final B.d_2 $target;

    public OverlayStateLambda(B.d_2 target, int kind) {
        this.kind = kind;
        this.$target = target;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return GlassDropdownKt.DropdownContainerImpl$lambda$7$lambda$5($target);
            case 1:
                return GlassSheetKt.GlassModalSheet$lambda$6$lambda$5($target);
            default:
                return SnackbarHostKt.Snackbar$lambda$2($target);
        }
    }
}
