/*
 * Pages through a list of image URLs, one PinFragment per URL, and reports the same indicator
 * drawable for every page. getItem creates each fragment with the listener and any display
 * settings and records it by URL. instantiateItem sets the current URL again on whatever fragment
 * the FragmentManager returns. Because getItemPosition returns POSITION_NONE, setItems, which
 * replaces the list contents and notifies, rebuilds every page.
 */
package com.dalvadex.android.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.dalvadex.android.R;
import com.dalvadex.android.fragment.PinFragment;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PinPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    private Context context;

    private int indicatorResId = R.drawable.smg_page_indicator_white;

    /**
     * Keyed by URL, so two pages with the same URL leave only the fragment created last.
     */
    private Map<String, PinFragment> fragments = new HashMap<>();

    public ArrayList<String> items = new ArrayList<>();

    /**
     * -1 means not set; the size is copied to a fragment only when both values are positive.
     */
    private int imageWidth = -1;
    private int imageHeight = -1;
    public ImageView.ScaleType scaleType = null;

    public PinFragment.PinListener listener;

    public JazzyViewPager viewPager;

    public PinPagerAdapter(Context context, FragmentManager fm) {
        super(fm);
        this.context = context;
    }

    /**
     * Lets callers choose the indicator drawable in place of the white default.
     */
    public PinPagerAdapter(Context context, FragmentManager fm, int indicatorResId) {
        super(fm);
        this.context = context;
        this.indicatorResId = indicatorResId;
    }

    @Override
    public final int getIconResId(int index) {
        return indicatorResId;
    }

    @Override
    public Fragment getItem(int position) {
        PinFragment fragment = PinFragment.newUrlInstance(items.get(position), position);
        fragment.listener = listener;

        if (imageWidth > 0 && imageHeight > 0) {
            fragment.imageWidth = imageWidth;
            fragment.imageHeight = imageHeight;
        }

        if (scaleType != null) {
            // When null, the fragment keeps its own scale type.
            fragment.scaleType = scaleType;
        }

        fragments.put(items.get(position), fragment);

        return fragment;
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PinFragment fragment = (PinFragment) super.instantiateItem(container, position);
        // Needed because a fragment reattached by the FragmentManager keeps the URL it was created
        // with, while the item at this position may have changed since.
        fragment.setUrl(items.get(position));
        if (viewPager != null) {
            viewPager.setObjectForPosition(fragment, position);
        }
        return fragment;
    }

    public final void setItems(List<String> items) {
        // Copies into the existing list, so later edits to the caller's own list do not reach the
        // adapter.
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }
}
