package com.dalvadex.android.activity;

import com.dalvadex.android.R;

/**
 * File: ProductsOfCityActivity.java 
 * Description: this activity shows the products of specified city
 */
public class ProductsOfCityActivity extends ProductListBaseActivity {

	@Override
	protected final String getLeftTitle() {
		return getString(R.string.smg_homepage_primary_entry_smg);
	}

	@Override
	protected final String getCenterTitle() {
		return getCityName();
	}

	/**
	 * Adds no query parameters of its own beyond those the base class fills.
	 */
	@Override
	protected final void prepareQueryDefaults() {
	}

}
