/*
 * Supplies two ViewPager page transformers that move and rotate each page from the position
 * ViewPager reports for it. Both cancel ViewPager's own slide on the pages they animate with a
 * translation of width times -position, so those pages stay in place on screen.
 */
package com.ralrotro.bookstore.ui.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page turn effects for the reader's ViewPager, set with reverse drawing order so that the left
 * page is drawn on top. position is -1 for the page left of the screen, 0 for the shown page, 1 for
 * the page right of it. Pages off screen are put back as they were, so a later change to no effect
 * shows them plainly.
 */
public class PageTransformer {

    /**
     * The left page slides away over the right one, which stays put beneath it.
     */
    public static class StackPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            // Only the page coming in from the right is pinned, for example -270 pixels at
            // position 0.25 on a 1080-pixel page; the left page keeps its normal slide and passes
            // over it.
            if (position > 0 && position < 1) {
                page.setTranslationX(page.getWidth() * -position);
            } else {
                page.setTranslationX(0);
            }
        }
    }

    /**
     * Pages turn about their vertical middle, like a card: the leaving one turns away, then the
     * arriving one turns in.
     */
    public static class FlipPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if (position <= -1 || position >= 1) {
                page.setTranslationX(0);
                page.setRotationY(0);
                page.setVisibility(View.VISIBLE);
            } else {
                // keep the page in place while it turns
                page.setTranslationX(page.getWidth() * -position);
                // A distant camera keeps the rotated page from being stretched by perspective.
                page.setCameraDistance(page.getWidth() * 20);
                // Position 0.5 gives a 90-degree turn, where the page is edge-on.
                page.setRotationY(position * 180);
                // Past half a turn a page would show its back, so it is hidden; at exactly 0.5 it
                // is already hidden.
                page.setVisibility(Math.abs(position) < 0.5f ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
