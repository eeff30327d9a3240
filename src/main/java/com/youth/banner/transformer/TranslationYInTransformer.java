/*
 * Scales every pager page to mMinScale and lifts it vertically by an amount that grows with its
 * distance from the centre. The horizontal pivot moves with position on each side.
 */
package com.youth.banner.transformer;

import android.view.View;

public class TranslationYInTransformer extends BasePageTransformer {

    private float mMinScale = DEFAULT_MIN_SCALE;
    private static final float DEFAULT_MIN_SCALE = 0.95f;
    private static final float DEFAULT_CENTER = 0.5f;

    public TranslationYInTransformer() {
    }

    public TranslationYInTransformer(float minScale) {
        mMinScale = minScale;
    }

    @Override
    public void transformPage(View view, float position) {

        int pageWidth = view.getWidth();
        int pageHeight = view.getHeight();

        // (h - 0.85h) / 2 is 0.075h: a 400-pixel-tall page gives 30, so a page at position 0.5 or
        // -0.5 moves up 15 pixels.
        float translationY = (pageHeight - 0.85f * pageHeight) / 2;

        view.setPivotY(pageHeight / 2);
        view.setPivotX(pageWidth / 2);
        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setScaleX(mMinScale);
            view.setScaleY(mMinScale);
            view.setPivotX(pageWidth);
            view.setTranslationY(position * translationY);
        } else if (position <= 1) { // [-1,1]
            if (position < 0) {
                view.setScaleX(mMinScale);
                view.setScaleY(mMinScale);
                // Position -0.5 puts the pivot at 0.75 of the width; it runs from the centre at 0
                // to the right edge at -1.
                view.setPivotX(pageWidth * (DEFAULT_CENTER + DEFAULT_CENTER * -position));
                view.setTranslationY(position * translationY);
            } else {
                view.setScaleX(mMinScale);
                view.setScaleY(mMinScale);
                // Mirrors the left side: position 0.5 puts the pivot at 0.25 of the width,
                // reaching the left edge at 1.
                view.setPivotX(pageWidth * ((1 - position) * DEFAULT_CENTER));
                view.setTranslationY(-position * translationY);
            }
        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setPivotX(0);
            view.setScaleX(mMinScale);
            view.setScaleY(mMinScale);
            view.setTranslationY(-position * translationY);
        }
    }
}
