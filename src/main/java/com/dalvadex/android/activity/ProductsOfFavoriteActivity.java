package com.dalvadex.android.activity;

import android.os.Bundle;

import com.evlabex.smg.collection.ProductCollection;
import com.evlabex.smg.model.User;
import com.dalvadex.android.R;
import com.dalvadex.android.util.Logger;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * File: ProductsOfFavoriteActivity.java 
 * Description: this activity shows the products that favored by current user
 */
public class ProductsOfFavoriteActivity extends ProductListBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume. When SessionState.changed is true, or a load is still on its way
		// (the list's first one after onCreate), setRefreshing is not called here.
		if (!SessionState.changed && !productListFragment.loading) {
	    	setRefreshing(false);
		}
	}

	@Override
	protected final boolean addHeaderFragment() {
		// Returning false means no header is added, so this list has no order options.
		return false;
	}

	@Override
	protected final int getLeftIconRes() {
		return R.drawable.smg_titlebar_menulist_light;
	}

	@Override
	protected final int getLocationIconRes() {
		return -1;
	}

	@Override
	protected final int getSearchIconRes() {
		return -1;
	}
	
	@Override
	protected final String getLeftTitle() {
		return "";
	}

	@Override
	protected final String getCenterTitle() {
		return getString(R.string.smg_slidingmenu_favorite_products);
	}

	@Override
	protected final void prepareQueryDefaults() {
	}

	@Override
	protected final void onLeftClick() {
		toggleSlidingMenu(true);
	}

	@Override
	protected final void loadPage(int page) {
		fillQueryParams(page);
		// fillQueryParams runs first, so the paging values are in queryParams when the request is
		// sent.
		User.favoriteProducts(getCurrentUserId(), this.queryParams, new Callback() {

			@Override
			public void success(Object obj, Response response) {
				ProductCollection products = (ProductCollection) obj;
				// Results that arrive after destruction are dropped instead of being shown.
				if (!isDestroyed()) {
					showProducts(products);	
				}
			}

			@Override
			public void failure(RetrofitError error) {
				if (!isDestroyed()) {
					Logger.info("ProductsOfFavoriteActivity", "onLoadPage, failure: " + error);
					showProducts(null);
				}
			}
		});
	}
}
