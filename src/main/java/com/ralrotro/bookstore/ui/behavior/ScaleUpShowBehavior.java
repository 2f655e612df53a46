/*
 * Scales a floating action button in and out as content in the same CoordinatorLayout scrolls
 * vertically.
 */
package com.ralrotro.bookstore.ui.behavior;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.util.AttributeSet;
import android.view.View;

/**
 * <p>Description: Fab缩放动画behavior</p>
 */

public class ScaleUpShowBehavior extends FloatingActionButton.Behavior {
    /**
     * Set only by the hide animation, so repeated negative scroll events while it runs do not
     * restart it.
     */
    private boolean isAnimating = false;

    public ScaleUpShowBehavior(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {

        // Only a purely vertical scroll is tracked; axes that also carry the horizontal flag do
        // not match, so no onNestedScroll calls follow.
        return nestedScrollAxes == View.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // One delta must be zero and the other positive to show, or negative to hide. For example,
        // dyConsumed 12 with dyUnconsumed 0 shows a hidden button, while 5 and 3 do nothing.
        if (dyConsumed > 0 && dyUnconsumed == 0 || dyConsumed == 0 && dyUnconsumed > 0) {
            if (child.getVisibility() != View.VISIBLE) {
                AnimatorUtil.scaleShow(child, null);
            }
        } else if (dyConsumed < 0 && dyUnconsumed == 0 || dyConsumed == 0 && dyUnconsumed < 0) {
            if (child.getVisibility() != View.GONE && !isAnimating) {
                AnimatorUtil.scaleHide(child, animatorListener);
            }
        }
    }

    private ViewPropertyAnimatorListener animatorListener = new ViewPropertyAnimatorListener() {
        @Override
        public void onAnimationStart(View view) {
            isAnimating = true;
        }

        @Override
        public void onAnimationEnd(View view) {
            isAnimating = false;
            view.setVisibility(View.GONE);
        }

        @Override
        public void onAnimationCancel(View view) {
            isAnimating = false;
        }
    };
}
