package com.ralrotro.bookstore.ui.view;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Page turn effects for the reader's ViewPager. position is -1 for the page left of the screen, 0
 * for the shown page, 1 for the page right of it.
 */
public class PageTransformer {

    /**
     * The leaving page stays put under the arriving one, so pages look stacked.
     */
    public static class StackPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if (position <= -1 || position >= 1) {
                page.setTranslationX(0);
            } else if (position < 0) {
                page.setTranslationX(page.getWidth() * -position);
            } else {
                page.setTranslationX(0);
            }
        }
    }

    /**
     * Pages turn about their vertical middle, like a leaf.
     */
    public static class FlipPageTransformer implements ViewPager.PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if (position <= -1 || position >= 1) {
                page.setAlpha(0);
                page.setRotationY(0);
                page.setTranslationX(0);
            } else {
                page.setAlpha(1);
                // keep the page in place while it turns
                page.setTranslationX(page.getWidth() * -position);
                page.setCameraDistance(page.getWidth() * 20);
                page.setRotationY(position * 90);
                page.setVisibility(Math.abs(position) < 0.5f ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
