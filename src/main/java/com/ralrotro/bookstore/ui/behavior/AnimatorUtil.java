/*
 * Runs 200 ms scale-and-fade animations on a view with one shared fast-out-slow-in curve, drawn
 * through a hardware layer while running. scaleShow sets the view visible first so its growth can
 * be seen; scaleHide only animates to zero scale and alpha and never changes visibility itself.
 */
package com.ralrotro.bookstore.ui.behavior;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.support.v4.view.animation.FastOutSlowInInterpolator;
import android.view.View;

/**
 * Scale-in and scale-out of a view such as a floating button. Hiding leaves the visibility to the
 * listener.
 */
public class AnimatorUtil {

    private static final FastOutSlowInInterpolator INTERPOLATOR = new FastOutSlowInInterpolator();

    public static void scaleShow(View view, ViewPropertyAnimatorListener listener) {
        // Made visible before animating; a view starting at scale 0 grows from nothing, while one
        // already at full scale shows no change.
        view.setVisibility(View.VISIBLE);
        ViewCompat.animate(view)
                .scaleX(1.0f)
                .scaleY(1.0f)
                .alpha(1.0f)
                .setDuration(200)
                .setListener(listener)
                .setInterpolator(INTERPOLATOR)
                .withLayer()
                .start();
    }

    public static void scaleHide(View view, ViewPropertyAnimatorListener listener) {
        ViewCompat.animate(view)
                .scaleX(0.0f)
                .scaleY(0.0f)
                .alpha(0.0f)
                .setDuration(200)
                .setInterpolator(INTERPOLATOR)
                .setListener(listener)
                .withLayer()
                .start();
    }
}
