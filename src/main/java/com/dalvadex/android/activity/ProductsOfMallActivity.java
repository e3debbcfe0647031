/*
 * Lists the products of one mall. The mall id and name come from intent extras when present,
 * otherwise from getMall(), so getMall() must be non-null whenever those extras are absent.
 */
package com.dalvadex.android.activity;

import android.os.Bundle;

import com.dalvadex.android.util.Logger;

/**
 * File: ProductsOfMallActivity.java 
 * Description: this activity shows the products of specified mall
 */
public class ProductsOfMallActivity extends ProductListBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.info("ProductsOfMallActivity", "onCreate, intent " + getIntent().toString());
	}	

	@Override
	protected final String getLeftTitle() {
		return "";
	}

	@Override
	protected final String getCenterTitle() {
		// Prefers the extra_mall_name extra and falls back to the current mall's name.
		return getIntent().hasExtra("extra_mall_name") ? getIntent().getStringExtra("extra_mall_name") : getMall().name;
	}

	@Override
	protected final void prepareQueryDefaults() {
		// When extra_mall_id is present its value is used, with -1 as the fallback. Otherwise the
		// current mall's id is used.
		long mallId = getIntent().hasExtra("extra_mall_id") ? getIntent().getLongExtra("extra_mall_id", -1) : getMall().id;
		Logger.info("ProductsOfMallActivity", "appendExtraQueryParam, {mall_id: %d}", mallId);
		this.queryParams.put("mall_id", mallId);
	}

}
