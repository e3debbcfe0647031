/*
 * Searches products by keyword with its own title bar and a ProductListFragment, instead of the
 * shared product-list base. The fragment calls onLoadPage for each page. onLoadPage builds a fresh
 * query from the input, location and cities, calls Product.where, and passes the result back to
 * the fragment. It also shows or hides the no-result tip. perPage is shared with onLoadMore, which
 * changes the page size for later loads.
 */
package com.dalvadex.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evlabex.smg.callback.CollectionResponseCallback;
import com.evlabex.smg.collection.ProductCollection;
import com.evlabex.smg.model.Product;
import com.dalvadex.android.R;
import com.dalvadex.android.fragment.ProductListFragment;
import com.dalvadex.android.location.BMapHelper;
import com.dalvadex.android.protocol.SmgSdkHelper;
import com.dalvadex.android.util.Logger;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * File: ProductsOfSearchActivity.java 
 * Description: this activity provides product search feature and shows the product by keyword
 */
public class ProductsOfSearchActivity extends SmgBaseActivity {

	private static final String TAG = "ProductsOfSearchActivity";

	private ImageButton backButton;
	private EditText searchInput;
	private Button searchButton;
	private TextView searchTipView;
	
	private ProductListFragment productListFragment;

	/**
	 * -1 means per_page is left out of the query. onLoadMore changes it to 20, so only loads after
	 * the first load-more send per_page.
	 */
	private int perPage = -1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.info(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.smg_activity_products_of_search);
		// The back and search buttons are looked up in this custom title view, while the input and
		// the tip come from the activity layout.
		getSupportActionBar().setCustomView(R.layout.smg_titlebar_search);
        
		backButton = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.back_img_btn);
		this.backButton.setOnClickListener(clickListener);
		
		searchInput = (EditText) findViewById(R.id.search_input);
		searchInput.setHint(R.string.smg_product_search_hint);
		searchInput.requestFocus();
		
		searchButton = (Button) getSupportActionBar().getCustomView().findViewById(R.id.search_btn);
		this.searchButton.setOnClickListener(clickListener);
		
		searchTipView = (TextView) findViewById(R.id.search_product_tip);
		productListFragment = ProductListFragment.newInstance();
		// The listener is attached before the fragment is committed, so every load the fragment
		// asks for goes through onLoadPage.
		productListFragment.listener = this.listListener;
		getSupportFragmentManager().beginTransaction().replace(R.id.product_list_frame, productListFragment).commit();
	}	
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.back_img_btn:
				onBackPressed();
				break;
			case R.id.search_btn:
				// An empty keyword leaves the list untouched.
				if (!searchInput.getText().toString().isEmpty()) {
					productListFragment.reload();
				}
				break;
			default:
				break;
			}
		}
	};
	
	private ProductListFragment.ProductListListener listListener = new ProductListFragment.ProductListListener() {

		@Override
		public final void onLoadPage(int page) {
			// Guarded again here because the fragment can call onLoadPage without the search
			// button being pressed.
			if (searchInput.getText().toString().isEmpty()) {
				return;
			}
			
			// search products by keyword
			Map<String, Object> queryParams = new HashMap<String, Object>();
			queryParams.put("keywords", searchInput.getText().toString());
			// With perPage still -1, the request falls back to the server's default page size.
			if (perPage > 0) {
				queryParams.put("per_page", perPage);
			}
			// The fragment's page number is sent as it is.
			queryParams.put("page", page);
			// Latitude and longitude are sent only when a location is known.
			if (BMapHelper.getInstance().getLocation() != null) {
				queryParams.put("latitude", BMapHelper.getInstance().getLocation().getLatitude());
				queryParams.put("longitude", BMapHelper.getInstance().getLocation().getLongitude());
			}
			
		    queryParams.put("cities", getCities());
		    queryParams.put("onlined", true);

			// Limits the returned fields to SmgSdkHelper.eventFields, then calls
			// SmgSdkHelper.onReset before the request is sent.
			queryParams.put("only", Arrays.asList(SmgSdkHelper.eventFields));
			SmgSdkHelper.onReset();

			// The dialog is dismissed in both callbacks, but only while the activity is not
			// destroyed.
			showProgressDialog(R.string.smg_progress_loading);
			Product.where(queryParams, new CollectionResponseCallback(new Object()) {
				
				@Override
				public void success(Object obj, Response response) {
					ProductCollection products = (ProductCollection) obj;
    				if (!isDestroyed()) {
    					dismissProgressDialog();
    					// The fragment receives the collection even when it is empty. The tip
    					// below depends only on count.
    					productListFragment.handleLoadResult(products);
    					// A non-empty result hides the tip and closes the soft keyboard of the
    					// focused window.
    					if (products.count > 0) {
    						searchTipView.setVisibility(View.GONE);
    						// hide softboard
    						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    						imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);    					
    					} else {
    						// Zero results show the no-result tip under the list.
    						searchTipView.setText(R.string.smg_product_search_no_result);
    						searchTipView.setVisibility(View.VISIBLE);
    					}
    				}
				}
				
				@Override
				public void failure(RetrofitError error) {
    				if (!isDestroyed()) {
    					dismissProgressDialog();
    					Logger.info(TAG, "onLoadPage, failure: " + error);
    					// On failure the same no-result tip is shown, and handleLoadResult is not
    					// called.
    					searchTipView.setText(R.string.smg_product_search_no_result);
						searchTipView.setVisibility(View.VISIBLE);
    				}
				}
			});
		}

		@Override
		public final void onLoadMore(int pageSize) {
			// pageSize is ignored and perPage is fixed at 20, so every later onLoadPage sends
			// per_page 20.
			perPage = 20;
		}
		
	};

}
