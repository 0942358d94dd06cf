package com.qualerix.mobile.appbase.widget.banner;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Pages beside the current one are shown smaller, down to 85%.
 */
public class ScaleInPageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View page, float position) {
        float scale = 1 - 0.15f * Math.min(1, Math.abs(position));
        page.setScaleX(scale);
        page.setScaleY(scale);
    }
}
