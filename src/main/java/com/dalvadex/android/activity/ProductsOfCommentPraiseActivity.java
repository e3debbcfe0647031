/*
 * Lists the current user's praised or commented products, chosen with a radio group. loadPage
 * replaces the base class's loading. It fills the shared query params, then calls the user
 * endpoint that matches the checked button. Its callback passes the collection to showProducts, or
 * null on failure. Results that arrive after the activity is destroyed are dropped. The left icon
 * toggles the sliding menu instead of navigating.
 */
package com.dalvadex.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.evlabex.smg.collection.ProductCollection;
import com.evlabex.smg.model.User;
import com.dalvadex.android.R;
import com.dalvadex.android.util.Logger;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * File: ProductsOfCommentPraiseActivity.java 
 * Description: this activity shows the products that praised or commented by current user
 */
public class ProductsOfCommentPraiseActivity extends ProductListBaseActivity {

	RadioGroup productByMeGroup;

	View loadingAnchor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected final void setBaseLayout() {
		setContentView(R.layout.smg_activity_products_of_comment_praise);
	}

	@Override
	protected final boolean addHeaderFragment() {
    	// Binds the fields before the listener is attached, since productByMeGroup is null until
    	// then.
    	ButterKnife.inject(this);		
		productByMeGroup.setOnCheckedChangeListener(checkedChangeListener);
		return true;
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
		return getString(R.string.smg_slidingmenu_my_comments);
	}
	
	@Override
	protected final void onLeftClick() {
		// Opens the sliding menu through toggleSlidingMenu(true).
		toggleSlidingMenu(true);
	}

	@Override
	protected final View getLoadingAnchorView() {
		return loadingAnchor;
	}

	@Override
	protected final void prepareQueryDefaults() {
	}

	@Override
	protected final void loadPage(int page) {
		// The params are filled before branching, so both endpoints get the same page data.
		fillQueryParams(page);
		// The checked id is read on every load, so after a selection change the refresh calls the
		// other endpoint.
		if (productByMeGroup.getCheckedRadioButtonId() == R.id.product_praise_by_me) {
			User.likedProducts(getCurrentUserId(), this.queryParams, new Callback() {

				@Override
				public void success(Object obj, Response response) {
					ProductCollection products = (ProductCollection) obj;
    				// Skips the UI update once the activity is destroyed, because the response may
    				// arrive late.
    				if (!isDestroyed()) {
    					showProducts(products);
    				}
				}

				@Override
				public void failure(RetrofitError error) {
    				if (!isDestroyed()) {
    					Logger.info("ProductsOfCommentPraiseActivity", "loadPraiseByMe, failure: " + error);
    					// showProducts receives null on failure.
    					showProducts(null);	
    				}
				}
			});
			// The title changes as soon as the request is sent, not when the response comes back.
			setCenterTitle(getString(R.string.smg_product_praise_by_me));
		} else if (productByMeGroup.getCheckedRadioButtonId() == R.id.product_comment_by_me) {
			User.commentedProducts(getCurrentUserId(), this.queryParams, new Callback() {

				@Override
				public void success(Object obj, Response response) {
					ProductCollection products = (ProductCollection) obj;
    				if (!isDestroyed()) {
    					showProducts(products);
    				}
				}

				@Override
				public void failure(RetrofitError error) {
    				if (!isDestroyed()) {
    					Logger.info("ProductsOfCommentPraiseActivity", "loadCommentByMe, failure: " + error);
    					showProducts(null);	
    				}
				}
			});
			setCenterTitle(getString(R.string.smg_product_comment_by_me));
		} else {
			// When neither button is checked, no request is sent and showProducts is not called.
			Logger.error("ProductsOfCommentPraiseActivity", "handleLoadPage, invalid id: " + productByMeGroup.getCheckedRadioButtonId());
		}
	}

	private final RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// A selection change triggers a refresh, which ends up in loadPage.
			setRefreshing(true);
		}
		
	};
}
