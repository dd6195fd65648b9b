/*
 * Sets alpha through a page transformer that reads the three fields on every call, so a setter
 * takes effect on the next scroll frame.
 */
package com.ixlarel.backgroundchanger;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose pages fade by the fade factor as they scroll away, when animation and fading
 * are both on.
 */
public class DetailViewPager1 extends ViewPager {
    private boolean animationEnabled;
    private boolean fadeEnabled;
    private float fadeFactor;

    public DetailViewPager1(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                boolean fade = animationEnabled && fadeEnabled;
                // Position 0 is the centred page, and its magnitude is capped at 1. With factor
                // 0.5, a page half scrolled out gets alpha 0.75 and one fully off screen gets 0.5.
                page.setAlpha(fade ? 1 - fadeFactor * Math.min(1, Math.abs(position)) : 1);
            }
        });
    }

    public void setAnimationEnabled(boolean enabled) {
        animationEnabled = enabled;
    }

    public void setFadeEnabled(boolean enabled) {
        fadeEnabled = enabled;
    }

    public void setFadeFactor(float factor) {
        fadeFactor = factor;
    }
}
