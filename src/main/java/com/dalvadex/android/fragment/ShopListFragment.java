/*
 * Shows shops in a pull-to-refresh list with a scale-in animation, and leaves the fetching of data
 * to ShopListListener. The fragment only asks for a page number; shops, the list the adapter is
 * built on, and totalCount are public for the code that answers. Pulling down restarts at page 1,
 * pulling up asks for the next page until the adapter holds totalCount items, and tapping a row
 * opens that shop's products.
 */
package com.dalvadex.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlabex.smg.model.Shop;
import com.nhaarman.listviewanimations.appearance.simple.ScaleInAnimationAdapter;
import com.dalvadex.android.R;
import com.dalvadex.android.activity.ProductsOfShopActivity;
import com.dalvadex.android.adapter.ShopAdapter;
import com.dalvadex.android.util.Logger;
import com.dalvadex.android.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class ShopListFragment extends SherlockFragment {
	
	/**
	 * 店铺列表view
	 */
	public PullToRefreshListView shopList;
	public ShopAdapter shopAdapter;
	public List<Shop> shops = new ArrayList<Shop>();
	public long totalCount = 0;
	public ShopListListener listener; 

	private int currentPage = 1;
	public boolean loading = false;
	private Handler handler = new Handler();

	public static ShopListFragment newInstance() { return new ShopListFragment(); }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
        shopAdapter = new ShopAdapter(getActivity().getApplicationContext(), 
			R.layout.smg_list_item_shop, shops);

        ScaleInAnimationAdapter wrappedAdapter = new ScaleInAnimationAdapter(shopAdapter);
		// The list is looked up on the activity rather than on this fragment's root, so it must be
		// in the activity's view hierarchy.
		shopList = (PullToRefreshListView) getActivity().findViewById(R.id.shop_list);
		// BOTH turns on pull-down for reload and pull-up for the next page.
		shopList.setMode(Mode.BOTH);
		shopList.setOnRefreshListener(refreshListener);

		// The animation adapter is given the inner ListView, the one it animates rows in.
		wrappedAdapter.setAbsListView(shopList.getRefreshableView());
		shopList.setAdapter(wrappedAdapter);
		shopList.setOnItemClickListener(itemClickListener);
		
    	// Requests page 1 at once; if no listener has been set by now, nothing is requested.
    	reload();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.smg_fragment_shop_list, null);
		return root;
	}

	private OnRefreshListener2<ListView> refreshListener = new OnRefreshListener2<ListView>() {
		@Override
		public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			Logger.info("ShopListFragment", "onPullDownToRefresh");
			reload();
		}

		@Override
		public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
			Logger.info("ShopListFragment", "onPullUpToRefresh");
			// With 20 rows shown out of 45, this asks for page 2; currentPage is raised before the
			// request. When totalCount is 0, 0 < 0 is false and the pull just ends.
			if(shopAdapter.getCount() < totalCount) {
				loadPage(++currentPage);
			} else {
				// no more data
                handler.post(new Runnable() {
					@Override
					public void run() {
						shopList.onRefreshComplete();
					}
				});
			}
		}
	};
	
	public final void reload() {
    	currentPage = 1;
    	// The backing list and the adapter are both emptied before page 1 is requested, so the
    	// rows are gone until new data is supplied.
    	shops.clear();
        shopAdapter.clear();

        loadPage(currentPage);
	}
	
	public final void loadPage(int page) {
        if(listener != null) {
    		// loading is set only when a listener is there to take the request; without one, the
    		// call does nothing.
    		loading = true;
            listener.loadPage(page);
        }
	}

	private OnItemClickListener itemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			Logger.info("ShopListFragment", "onItemClick, pos: %d, id: %d", position, id);

			Intent it = new Intent();
			// The extra carries the row id that the list reports for the tapped item, and
			// startActivityClearTop does the launch.
			it.putExtra("extra_shop_id", id);
			// 点击店铺，显示该店铺的产品
			SystemUtils.startActivityClearTop(getActivity(),
				ProductsOfShopActivity.class, it);
		}
	};
	
	public interface ShopListListener {
		/**
		 * Receives the 1-based page to fetch: 1 on reload, and the previous page plus one on
		 * pull-up.
		 */
		void loadPage(int loadingPage);
	}
}
