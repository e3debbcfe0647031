/*
 * Supplies one PinFragment page per entry of either a list of URL strings or a list of resource
 * ids, and the string list wins whenever it is non-empty. getCount, getItem and instantiateItem
 * all repeat that same test, so they agree on which list drives the pages. getItemPosition reports
 * every page as gone, so notifyDataSetChanged makes the pager rebuild its pages. instantiateItem
 * then pushes the current data into each fragment, including one the FragmentManager reattaches
 * from an earlier pass.
 */
package com.dalvadex.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.dalvadex.android.fragment.PinFragment;

import java.util.ArrayList;
import java.util.List;

public class AdPagerAdapter extends FragmentPagerAdapter {
    /**
     * Public and edited in place by callers; while it holds any entry, the resource id list is
     * ignored.
     */
    public List<String> stringItems = new ArrayList<>();
    private List<Integer> intItems = new ArrayList<>();
    public PinFragment.PinListener listener;

    public JazzyViewPager viewPager;

    public AdPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        PinFragment fragment = null;

        if (stringItems != null && !stringItems.isEmpty()) {
            fragment = PinFragment.newUrlInstance(stringItems.get(position), position);
        } else if (intItems != null && !intItems.isEmpty()) {
            fragment = PinFragment.newResourceInstance(intItems.get(position), position);
        } else {
            // Not reached in normal paging, since getCount returns 0 when both lists are empty.
            return null;
        }
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public int getCount() {
        if (stringItems != null && !stringItems.isEmpty()) {
            return stringItems.size();
        } else if (intItems != null && !intItems.isEmpty()) {
            return intItems.size();
        }
        return 0;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        PinFragment fragment = (PinFragment) super.instantiateItem(container, position);
        if (stringItems != null && !stringItems.isEmpty()) {
            fragment.setUrl(stringItems.get(position));
        } else if (intItems != null && !intItems.isEmpty()) {
            fragment.resId = intItems.get(position);
            // Marks the fragment as showing a resource rather than a URL.
            fragment.sourceType = 1;
        } else {
            return null;
        }
        if (viewPager != null) {
            viewPager.setObjectForPosition(fragment, position);
        }
        return fragment;
    }

    public final void setIntItems(List<Integer> items) {
        // Keeps the caller's list object itself rather than a copy, then notifies so every page is
        // rebuilt.
        this.intItems = items;
        this.notifyDataSetChanged();
    }
}
