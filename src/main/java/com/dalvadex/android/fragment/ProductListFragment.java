/*
 * Shows products in a pull-to-refresh list in one of three layouts, and leaves the fetching to its
 * owner. The layout mode from the arguments picks the fragment layout in onCreateView and the row
 * layout in onActivityCreated. Both reload and pull-up ask the ProductListListener for a page
 * through loadPage. The owner hands the answer back through handleLoadResult, which appends the
 * products, stores the server's total and ends the refresh. A tap on a row opens the product
 * detail screen.
 */
package com.dalvadex.android.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evlabex.smg.collection.ProductCollection;
import com.evlabex.smg.model.Product;
import com.nhaarman.listviewanimations.appearance.simple.ScaleInAnimationAdapter;
import com.dalvadex.android.R;
import com.dalvadex.android.activity.ProductDetailActivity;
import com.dalvadex.android.adapter.ProductAdapter;
import com.dalvadex.android.util.Logger;
import com.dalvadex.android.util.SystemUtils;

import java.util.ArrayList;
import java.util.List;

public class ProductListFragment extends SherlockFragment {
	
	private View view;
	public PullToRefreshListView listView;
	private ProductAdapter adapter;
	private ProductOnItemClickListener productItemClickListener;
	private PullToRefreshBase.Mode mode = PullToRefreshBase.Mode.BOTH;
    
	private List<Product> products = new ArrayList<Product>();

	/**
	 * The last page requested; it moves forward on pull-up before the answer arrives.
	 */
	private int page = 1;
	
	private long totalCount = 0;
	
	/**
	 * Set to true in loadPage when a listener exists, and set back to false by handleLoadResult.
	 */
	public boolean loading = false;
	
	private Handler handler = new Handler();
	
	/**
	 * 0 is the strip layout, 1 the tiny strip and 2 the banner; the mode picks both the list
	 * layout and the row layout.
	 */
	private int layoutMode = 0;
	/**
	 * The toast shown when a page reports no products; a value of 0 or less turns the toast off.
	 */
	public int emptyMessageResId = R.string.smg_toast_load_product_empty;

	public static ProductListFragment newInstance() {
		return newInstance(0);
	}
	
	public static ProductListFragment newInstance(int layoutMode) {
		ProductListFragment fragment = new ProductListFragment();
		Bundle extras = new Bundle();
		extras.putInt("layout_mode", layoutMode);
        fragment.setArguments(extras);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			layoutMode = getArguments().getInt("layout_mode");
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		int layoutId = -1;

		// Uses the same mode numbers as onCreateView, so each mode pairs its list layout with a
		// matching row layout.
		if (layoutMode == 0) {
			layoutId = R.layout.smg_list_item_product_strip;
		} else if (layoutMode == 1) {
			layoutId = R.layout.smg_list_item_product_strip_tiny;
		} else if (layoutMode == 2) {
			layoutId = R.layout.smg_list_item_product_banner;
		}
		adapter = new ProductAdapter(getActivity().getApplicationContext(), layoutId, products, layoutMode);
		ScaleInAnimationAdapter animationAdapter = new ScaleInAnimationAdapter(adapter);
		// The list is found through the activity, so the view inflated in onCreateView must
		// already be attached.
		listView = (PullToRefreshListView)getActivity().findViewById(R.id.product_list);
		listView.setMode(mode);
		listView.setOnRefreshListener(refreshListener);
		listView.setOnItemClickListener(itemClickListener);
	    animationAdapter.setAbsListView(listView.getRefreshableView());
		listView.setAdapter(animationAdapter);
		// The first load has to come after the adapter is built, because reload clears it.
		reload();
	}

	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		int layoutId = -1;

		if (layoutMode == 0) {
			layoutId = R.layout.smg_fragment_product_list_strip;
		} else if (layoutMode == 1) {
			layoutId = R.layout.smg_fragment_product_list_strip_tiny;
		} else if (layoutMode == 2) {
			layoutId = R.layout.smg_fragment_product_list_banner;
		}

		view = inflater.inflate(layoutId, null);
    	return view;
    }

    
    public interface ProductListListener {
    	/**
    	 * onLoadPage asks the owner to fetch page p and pass the answer to handleLoadResult.
    	 */
    	public void onLoadPage(int page);
    	public void onLoadMore(int pageSize);
    }

    public ProductListListener listener;
    private PullToRefreshBase.OnRefreshListener2<ListView> refreshListener =
			new PullToRefreshBase.OnRefreshListener2<ListView>() {
        @Override
        public final void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            Logger.info("ProductListFragment", "onPullDownToRefresh");
            reload();
        }
        @Override
        public final void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
            Logger.info("ProductListFragment", "onPullUpToRefresh");
            // Example: with a total of 50 and 40 rows shown after pages 1 and 2, onLoadMore(20) is
            // called and page 3 is requested; once 50 rows are shown, the pull just ends.
            if (adapter.getCount() < totalCount) {
            	if (listener != null)
            		listener.onLoadMore(20);
            	loadPage(++page);
            } else {
            	// Posted to the handler so that it runs after this pull callback has returned.
            	handler.post(new Runnable() {
					
					@Override
					public void run() {
						listView.onRefreshComplete();
					}
				});
            }
        }
    };
	
    public interface ProductOnItemClickListener {
    }

    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int pos,
				long id) {
			Logger.info("ProductListFragment", "onItemClick, pos: %d, id: %d", pos, id);
            if (productItemClickListener != null) {
            	// ProductOnItemClickListener declares no callback to invoke
            } else {
            	Intent extra = new Intent();
				// The row id from the adapter is sent as the product id.
				extra.putExtra("extra_product_id", id);
                SystemUtils.startActivityClearTop(getActivity(), ProductDetailActivity.class, extra);
            }
		}
	};
	
    /**
     * Resets to page 1 and empties both the list and the adapter, so the first page's answer
     * starts a fresh list.
     */
    public final void reload() {
    	page = 1;
    	products.clear();
        adapter.clear();
        
    	loadPage(page);
    }

    /**
     * Without a listener nothing is requested and loading is left as it was.
     */
    public final void loadPage(int p) {
    	if (listener != null) {
        	loading = true;
        	listener.onLoadPage(p);
    	}
    }
    
    /**
     * Touches views, so it must run on the main thread; a null result only ends the refresh.
     */
    public final void handleLoadResult(ProductCollection result) {
    	
    	if (result != null) {
    		Logger.info("ProductListFragment", "handleLoadResult, %d/%d, curPage(%d) ", result.count, result.total, result.page);
    		totalCount = result.total;
    		if (result.products != null && !result.products.isEmpty()) {
    			products.addAll(result.products);
    			Logger.info("ProductListFragment", "handleLoadResult, mAdapter count=%d", adapter.getCount());
    			adapter.notifyDataSetChanged();
    		}
    		// A count of zero or less shows the empty toast on any page, and the check on
    		// getActivity skips it once the fragment has left its activity.
    		if (getActivity() != null && result.count <= 0 && emptyMessageResId > 0) {
    			Toast.makeText(getActivity(), emptyMessageResId, Toast.LENGTH_SHORT).show();
    		}
    	}
  		// Runs for every result, including null, so the pull indicator always ends and loading is
  		// always cleared.
  		listView.onRefreshComplete();
  		loading = false;
    }
}
