package com.syleto.ui;

import androidx.compose.foundation.shape.RoundedCornerShape;

import kotlin.jvm.functions.Function0;

/**
 * Returns the stored shape.RoundedCornerShape target for the dropdown handler (kind 0), the modal sheet handler (kind 1)
 * or the snackbar handler (any other kind).
 */
public final class OverlayStateLambda implements Function0 {
    // Selects which handler this lambda forwards to.
    public final int kind;
    public final RoundedCornerShape $target;

    public OverlayStateLambda(RoundedCornerShape target, int kind) {
        this.kind = kind;
        this.$target = target;
    }

    @Override
    public final Object invoke() {
        switch (kind) {
            case 0:
                return $target;
            case 1:
                return $target;
            default:
                return $target;
        }
    }
}
