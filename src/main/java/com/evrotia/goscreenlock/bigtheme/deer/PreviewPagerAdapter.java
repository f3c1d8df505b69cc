/*
 * Feeds a ViewPager from a fixed list of prebuilt page views. Each page's key object is the view
 * itself, so attaching and detaching a page is just adding or removing that view.
 */
package com.evrotia.goscreenlock.bigtheme.deer;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * The promo pages' adapter: one view per page.
 */
final class PreviewPagerAdapter extends PagerAdapter {
    private final List pageViews;

    PreviewPagerAdapter(List pageViews) {
        this.pageViews = pageViews;
    }

    @Override
    public int getCount() {
        return pageViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the very view it added.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = (View) pageViews.get(position);
        // A view that already has a parent makes addView throw, so each list entry must be a
        // distinct view that is not attached anywhere else.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
