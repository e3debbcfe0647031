/*
 * Lists banner products for the current city, without a header fragment and with list type 2.
 */
package com.dalvadex.android.activity;

import com.dalvadex.android.R;

/**
 * File: ProductsOfMallPromotionActivity.java 
 * Description: this activity shows banner products in specified city
 */
public class ProductsOfMallPromotionActivity extends ProductListBaseActivity {

	@Override
	protected final String getLeftTitle() {
		return getString(R.string.smg_homepage_primary_entry_mall);
	}

	@Override
	protected final String getCenterTitle() {
		return getCityName();
	}

	@Override
	protected final boolean addHeaderFragment() {
		return false;
	}

	@Override
	protected final int getListType() {
		// Returns list type 2, which replaces the base class's default.
		return 2;
	}
	
	@Override
	protected final void prepareQueryDefaults() {
		// Only is_banner is added to the base query defaults.
		this.queryParams.put("is_banner", true);
	}

}
