/*
 * Shows one page of up to six categories from the host HomeActivity's category list as an
 * icon-and-title grid, and opens the product list of the tapped category. The page number comes in
 * through the arguments and is read in onCreate. loadData fills the adapter from the slice that
 * starts at page times six, and the click listener maps a grid position back into the same list
 * with the same arithmetic. The adapter is built in onCreate so that onCreateView can attach it
 * before loadData fills it.
 */
package com.dalvadex.android.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.actionbarsherlock.app.SherlockFragment;
import com.evlabex.smg.model.Category;
import com.dalvadex.android.R;
import com.dalvadex.android.activity.HomeActivity;
import com.dalvadex.android.activity.ProductsOfCategoryActivity;
import com.dalvadex.android.adapter.IconTextAdapter;
import com.dalvadex.android.adapter.IconTextItem;
import com.dalvadex.android.util.Logger;
import com.dalvadex.android.util.ResourceUtils;
import com.dalvadex.android.util.SystemUtils;

import java.util.List;

public class CategoryGridFragment extends SherlockFragment {

	private GridView mGridView;
	private IconTextAdapter mAdapter;
	/**
	 * -1 means no page was given, and loadData then leaves the grid empty.
	 */
	private int mCurPage = -1;

	/**
	 * The page goes into the arguments so the framework can rebuild the fragment with the same
	 * page.
	 */
	public static Fragment newInstance(int curPage) {
		Logger.info("CategoryGridFragment", "newInstance, page = %d", curPage);
		CategoryGridFragment fragment = new CategoryGridFragment();
		Bundle extra = new Bundle();
		extra.putInt("cur_page", curPage);
		fragment.setArguments(extra);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAdapter = new IconTextAdapter(getActivity(), R.layout.smg_grid_item_icon_title);
		if (getArguments() != null) {
			mCurPage = getArguments().getInt("cur_page");
		}
		Logger.info("CategoryGridFragment", "onCreate, mCurPage = %d", mCurPage);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Loads once the host activity is created, since the categories are read from that
		// activity.
		loadData();
	}
	
	// Fills the grid with the categories of the current page, six per page.
	private void loadData() {
		try {
			if (mCurPage < 0) {
				return;
			}
			// Clearing first keeps a second load from appending a copy of the same items.
			mAdapter.clear();
			
			int size = getCategories().size();
            // Example: with 14 categories, page 2 starts at 12 and its end of 18 is clipped to 14,
            // so two items show; page 3 starts at 18, which is at least 14, so it logs and shows
            // nothing.
            int start = mCurPage * 6;
            if (start >= size) {
            	Logger.warn("CategoryGridFragment", "loadData, invalid start: %d size: %d", start, size);
                return;
            }
            int end = start + 6;
            if (end > size) {
            	end = size;
            }
            for (int i = start; i < end; i++) {
            	String name = getCategories().get(i).name;
            	// The icon is looked up in ResourceUtils.categoryIcons by the category's name.
            	mAdapter.add(new IconTextItem(name, ResourceUtils.categoryIcons.get(name)));
            }
            mAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			// Any exception during the load, including a failed cast of the host in getCategories,
			// is only logged, and the grid keeps whatever was added so far.
			Logger.warn("CategoryGridFragment", e.toString());
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.smg_fragment_category_grid, null);
		mGridView = (GridView) view.findViewById(R.id.gridview);
		// A transparent selector hides the grid's default press highlight.
		mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
		mGridView.setAdapter(mAdapter);
		mGridView.setOnItemClickListener(mItemClickListener);
		return view;
	}
	
	private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
        	Logger.info("CategoryGridFragment", "onItemClick, pos: %d, id: %d", pos, id);
        	Intent extra = new Intent();
			// pos counts from the start of this page, so adding page times six gives the index in
			// the full list; on page 1, position 3 is category 9.
			extra.putExtra("extra_category_id", getCategories().get(mCurPage * 6 + pos).id);
			extra.putExtra("extra_category_name", getCategories().get(mCurPage * 6 + pos).name);
            SystemUtils.startActivityClearTop(getActivity(), ProductsOfCategoryActivity.class, extra);
        }
	};
	
	/**
	 * The host must be a HomeActivity, or the cast throws.
	 */
	private List<Category> getCategories() {
		return ((HomeActivity)getActivity()).categories;
	}
}
