// Stand-in for the input-method app (com.miui.phrase, a host program that can't be had): a clipboard row that a
// left swipe slides open to show its delete door behind it. Its touch and layout methods go through
// standin.xposed.Framework, where the hooking framework may hook them.
package com.miui.inputmethod;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import standin.xposed.Framework;

import java.lang.reflect.Method;

public class SwipeRevealLayout extends FrameLayout {
    private static final Method INTERCEPT = Framework.method(SwipeRevealLayout.class, "onInterceptTouchEvent", MotionEvent.class);
    private static final Method TOUCH = Framework.method(SwipeRevealLayout.class, "onTouchEvent", MotionEvent.class);
    private static final Method LAYOUT = Framework.method(SwipeRevealLayout.class, "onLayout",
            boolean.class, int.class, int.class, int.class, int.class);

    private final View mSecondaryView;
    private final View mMainView;
    private final Rect mRectMainClose = new Rect();
    private final int mTouchSlop;
    private float mDownX;
    private int mDownLeft;
    private boolean mDragging;
    private boolean mOpen;

    public SwipeRevealLayout(Context context, View secondary, View main) {
        super(context);
        mSecondaryView = secondary;
        mMainView = main;
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        addView(secondary, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, android.view.Gravity.END));
        addView(main, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public boolean isOpened() {
        return mOpen;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (Framework.through(LAYOUT, this, changed, left, top, right, bottom) != Framework.PASS) return;
        super.onLayout(changed, left, top, right, bottom);
        mRectMainClose.set(mMainView.getLeft(), mMainView.getTop(), mMainView.getRight(), mMainView.getBottom());
        if (mOpen) mMainView.offsetLeftAndRight(-mSecondaryView.getWidth());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        Object r = Framework.through(INTERCEPT, this, ev);
        if (r != Framework.PASS) return (Boolean) r;
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = ev.getX();
            mDownLeft = mMainView.getLeft();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
            mDragging = true;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        Object r = Framework.through(TOUCH, this, ev);
        if (r != Framework.PASS) return (Boolean) r;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownLeft = mMainView.getLeft();
                return true;
            case MotionEvent.ACTION_MOVE:
                int closed = mRectMainClose.left;
                int target = Math.max(closed - mSecondaryView.getWidth(), Math.min(closed, mDownLeft + (int) (ev.getX() - mDownX)));
                mMainView.offsetLeftAndRight(target - mMainView.getLeft());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                if (mMainView.getLeft() < mRectMainClose.left - mSecondaryView.getWidth() / 2) open();
                else close(true);
                return true;
            default:
                return true;
        }
    }

    private void open() {
        mOpen = true;
        mMainView.offsetLeftAndRight(mRectMainClose.left - mSecondaryView.getWidth() - mMainView.getLeft());
    }

    public void close(boolean animation) {
        mOpen = false;
        mMainView.offsetLeftAndRight(mRectMainClose.left - mMainView.getLeft());
    }
}
