/*
 * Pages a category list in blocks of six, one CategoryGridFragment per block, with a page
 * indicator that uses the same drawable for every page. Because getItemPosition returns
 * POSITION_NONE, notifyDataSetChanged rebuilds the pages after categories is replaced or edited.
 */
package com.dalvadex.android.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.evlabex.smg.model.Category;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.dalvadex.android.R;
import com.dalvadex.android.fragment.CategoryGridFragment;
import com.viewpagerindicator.IconPagerAdapter;

import java.util.List;

public class CategoryPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    public List<Category> categories;

    public JazzyViewPager viewPager;

    public CategoryPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // The page index is the only data handed over; the categories list itself is not passed.
        return CategoryGridFragment.newInstance(position);
    }

    @Override
    public final int getIconResId(int index) {
        return R.drawable.smg_category_page_indicator;
    }

    @Override
    public int getCount() {
        // Rounds up so a partial last block still gets a page: 13 categories give ceil(2.17) = 3
        // pages, 12 give 2, and a null or empty list gives 0.
        return categories == null ? 0 : (int)Math.ceil(categories.size() / (double)6);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CategoryGridFragment fragment = (CategoryGridFragment) super.instantiateItem(container, position);
        if (viewPager != null) {
            viewPager.setObjectForPosition(fragment, position);
        }
        return fragment;
    }
}
