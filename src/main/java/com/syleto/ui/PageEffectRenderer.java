package com.syleto.ui;

import androidx.compose.foundation.lazy.layout.LazyLayoutPinnableItemKt;
import androidx.compose.foundation.lazy.layout.LazyLayoutPinnedItemList;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambda;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

// Shared lambda holder; kind selects which body runs.
public final class PageEffectRenderer implements Function2 {
    public final kotlin.Function callback;
    public final int flags;
    public final int kind;
    public final int resourceId;
    public final Object text;
    public final Object value;

    /**
     * Each constructor fixes its own kind. For kind 0, text and value hold Strings. For kind 1,
     * text is any object and value is a layout.LazyLayoutPinnedItemList.
     */
    public PageEffectRenderer(int resourceId, String text, String value, Function0 callback, int flags) {
        this.kind = 0;
        this.resourceId = resourceId;
        this.text = text;
        this.value = value;
        this.callback = callback;
        this.flags = flags;
    }

    public PageEffectRenderer(Object text, int resourceId, LazyLayoutPinnedItemList value, ComposableLambda callback, int flags) {
        this.kind = 1;
        this.text = text;
        this.resourceId = resourceId;
        this.value = value;
        this.callback = callback;
        this.flags = flags;
    }

    @Override
    public final Object invoke(Object composerArg, Object changedArg) {
        int kind = this.kind;
        Composer composer = (Composer) composerArg;
        Integer changed = (Integer) changedArg;
        switch (kind) {
            case 0:
                {
                    int changedFlags = changed;
                    return AboutPageKt.AboutRow(this.resourceId, (String) this.text, (String) this.value, (Function0) this.callback, this.flags, composer, changedFlags);
                }
            default:
                // This only throws if changedArg is null, and its number is otherwise unused. The
                // branch passes RecomposeScopeImplKt.updateChangedFlags of flags | 1 instead, for example flags 6 becomes 7.
                changed.getClass();
                LazyLayoutPinnableItemKt.LazyLayoutPinnableItem(this.text, this.resourceId, (LazyLayoutPinnedItemList) this.value, (Function2) this.callback, composer, RecomposeScopeImplKt.updateChangedFlags(this.flags | 1));
                return Unit.INSTANCE;
        }
    }
}
