package com.syleto.ui;

import O.k_2;
import O.q_2;

import Y.g_2;

import a2.o_2;

// Shared lambda holder; kind selects which body runs.
public final class PageEffectRenderer implements o2.e_2 {
    public final a2.c_2 callback;
    public final int flags;
    public final int kind;
    public final int resourceId;
    public final Object text;
    public final Object value;

    /**
     * Each constructor fixes its own kind. For kind 0, text and value hold Strings. For kind 1,
     * text is any object and value is a y.A_2.
     */
    public PageEffectRenderer(int resourceId, String text, String value, o2.a_2 callback, int flags) {
        this.kind = 0;
        this.resourceId = resourceId;
        this.text = text;
        this.value = value;
        this.callback = callback;
        this.flags = flags;
    }

    public PageEffectRenderer(Object text, int resourceId, y.A_2 value, g_2 callback, int flags) {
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
        k_2 composer = (k_2) composerArg;
        Integer changed = (Integer) changedArg;
        switch (kind) {
            case 0:
                {
                    int intValue = changed;
                    return AboutPageKt.recomposeAboutLinkItem(this.resourceId, (String) this.text, (String) this.value, (o2.a_2) this.callback, this.flags, composer, intValue);
                }
            default:
                // This only throws if changedArg is null, and its number is otherwise unused. The
                // branch passes q_2.z of flags | 1 instead, for example flags 6 becomes 7.
                changed.getClass();
                y.n_2.b(this.text, this.resourceId, (y.A_2) this.value, (g_2) this.callback, composer, q_2.z(this.flags | 1));
                return o_2.a;
        }
    }
}
