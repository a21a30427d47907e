// Stand-in for the input-method app (com.miui.phrase, a host program that can't be had): the keyboard's bottom
// bar, below the clipboard panel. The colour it is given goes through standin.xposed.Framework.
package com.miui.inputmethod;

import android.content.Context;
import android.widget.FrameLayout;

import standin.xposed.Framework;

import java.lang.reflect.Method;

public class InputMethodBottomBarView extends FrameLayout {
    private static final Method SET_COLOR = Framework.method(InputMethodBottomBarView.class, "setBackgroundColor", int.class);

    public InputMethodBottomBarView(Context context) {
        super(context);
    }

    @Override
    public void setBackgroundColor(int color) {
        if (Framework.through(SET_COLOR, this, color) != Framework.PASS) return;
        super.setBackgroundColor(color);
    }
}
