/*
 * Lists the products of one category, with the category id and name taken from intent extras in
 * onCreate. addHeaderFragment binds the sort radio group and the loading anchor. It must run
 * before prepareQueryDefaults, which reads the checked radio button. The query then gets either an
 * order_by value or the recommended mode, plus the mall id when a mall is set. Changing the radio
 * selection asks the base class to refresh.
 */
package com.dalvadex.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.dalvadex.android.R;
import com.dalvadex.android.util.Logger;
import com.dalvadex.android.util.ResourceUtils;

/**
 * File: ProductsOfCategoryActivity.java 
 * Description: this activity shows the products of specified category
 */
public class ProductsOfCategoryActivity extends ProductListBaseActivity {

	private static final String TAG = "ProductsOfCategoryActivity";

	private long categoryId;

	private String categoryName;
	
	RadioGroup orderByGroup;
	
	View loadingAnchor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Logger.info(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		if (getIntent() != null) {
			// A missing extra leaves categoryId at -1, and -1 is still sent as category_id.
			this.categoryId = getIntent().getLongExtra("extra_category_id", -1);
			this.categoryName = getIntent().getStringExtra("extra_category_name");
			Logger.info(TAG, "Category: %d, %s", this.categoryId, this.categoryName);
		}
	}	
	
	@Override
	protected final void setBaseLayout() {
		setContentView(R.layout.smg_activity_products_of_category);
	}

	@Override
	protected final boolean addHeaderFragment() {
    	// orderByGroup and loadingAnchor stay null until this call, so nothing may read them
    	// earlier.
    	ButterKnife.inject(this);
		orderByGroup.setOnCheckedChangeListener(checkedChangeListener);
		
		// Both lines apply one rule, written two ways: the nearest option and its separator show
		// only when no mall is set.
		findViewById(R.id.order_by_nearest).setVisibility(getMall() == null ? View.VISIBLE : View.GONE);
		findViewById(R.id.order_by_nearest_separator).setVisibility(getMall() != null ? View.GONE : View.VISIBLE);
		return true;
	}
	
	@Override
	protected final String getLeftTitle() {
		// Reads the extra again rather than the categoryName field, so the title is null when the
		// extra is missing.
		return getIntent().getStringExtra("extra_category_name");
	}

	@Override
	protected final String getCenterTitle() {
		// Uses the mall name when a mall is set, otherwise the city name.
		return getMall() != null ? getMall().name : getCityName();
	}

	@Override
	protected final View getLoadingAnchorView() {
		return loadingAnchor;
	}
	
	/**
	 * on page load, we need:</br>
	 * 1. append category id;</p>
	 * 2. append order by options;</p>
	 * 3. append mall id if necessary;</p>
	 * 
	 * Note: "order_by" and "rec_mode" must not exist at the same time
	 */
	@Override
	protected final void prepareQueryDefaults() {
		this.queryParams.put("category_id", categoryId);
		// Maps the checked button id to a sort value. A null result, such as an id with no entry,
		// selects the recommended branch.
		String orderBy = ResourceUtils.orderByValues.get(orderByGroup.getCheckedRadioButtonId());
		if (orderBy != null) {
			Logger.info(TAG, "appendExtraQueryParam, {order_by: %s}", orderBy);
			// queryParams is a shared field that keeps entries between loads. Each branch
			// therefore removes the other branch's keys so that order_by and rec_mode never appear
			// together.
			this.queryParams.remove("rec_mode");
			this.queryParams.remove("buid");
			this.queryParams.put("order_by", orderBy);
		} else {
			this.queryParams.remove("order_by");
			this.queryParams.put("rec_mode", "top");
			// buid is set to -1 only when checkLoginAndRedirect(false) returns false. Otherwise
			// any buid left from earlier stays in place.
			if (!checkLoginAndRedirect(false)) {
				this.queryParams.put("buid", -1);
			}
		}				
		
		// mall_id is added only when a mall is set and is never removed here.
		if (getMall() != null) {
			Logger.info(TAG, "appendExtraQueryParam, {mall_id: %d}", getMall().id);
			this.queryParams.put("mall_id", getMall().id);
		}
	}

	private final RadioGroup.OnCheckedChangeListener checkedChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Any change of sort option starts a refresh, and the next load rebuilds the query
			// from the new selection.
			setRefreshing(true);
		}
		
	};
}
