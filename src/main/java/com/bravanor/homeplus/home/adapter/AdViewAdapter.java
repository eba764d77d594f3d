package com.bravanor.homeplus.home.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter over the banner views that HomeFragment puts in getData().
 */
public class AdViewAdapter extends PagerAdapter {
    private final List<View> data = new ArrayList<View>();

    public List<View> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = data.get(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getItemPosition(Object object) {
        // Views no longer in the list are dropped by the pager when notified.
        int index = data.indexOf(object);
        return index < 0 ? POSITION_NONE : index;
    }
}
