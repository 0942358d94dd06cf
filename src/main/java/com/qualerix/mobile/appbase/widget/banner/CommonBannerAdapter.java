/*
 * Each page is the list's view itself: it is added to the pager when shown and removed when
 * dropped.
 */
package com.qualerix.mobile.appbase.widget.banner;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages made of ready views, one per page.
 */
public class CommonBannerAdapter extends PagerAdapter {

    private final List<View> views;

    public CommonBannerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key is the view itself.
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        int position = views.indexOf(object);
        // Views no longer in the list give POSITION_NONE, so the pager drops them on
        // notifyDataSetChanged.
        return position < 0 ? POSITION_NONE : position;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A view can have only one parent, so each listed view must not already sit in another
        // container.
        container.addView(views.get(position));
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
