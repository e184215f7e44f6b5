// Replacement of youth Banner's Transformer (not served): the two page animations the app names, as ViewPager transformers.
package com.youth.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

public class Transformer {

    /**
     * Instances here; the library's Transformer holds transformer classes.
     */
    public static final ViewPager.PageTransformer Default = (page, position) -> {
    };

    /** The page leaving to the left slides away; the next one fades in and grows from behind it. */
    public static final ViewPager.PageTransformer DepthPage = (View page, float position) -> {
        if (position <= 0 || position >= 1) {
            page.setAlpha(1);
            page.setTranslationX(0);
            page.setScaleX(1);
            page.setScaleY(1);
        } else {
            float scale = 0.75f + 0.25f * (1 - position);
            page.setAlpha(1 - position);
            page.setTranslationX(page.getWidth() * -position);
            page.setScaleX(scale);
            page.setScaleY(scale);
        }
    };
}
