/*
 * Keeps the app's category list in a process-wide singleton. It loads top-level categories from
 * the server into an ordered name-to-category map and a name-to-id map, and falls back to a fixed
 * built-in list while the server list is empty. getTopCategory is the read path: when it finds no
 * server data and the network is up, it starts init on a background task, and init fills both maps
 * through loadTopCategorySync. init is synchronized, so overlapping background loads run one at a
 * time.
 */
package com.dalvadex.android.protocol;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.evlabex.smg.collection.CategoryCollection;
import com.evlabex.smg.model.Category;
import com.dalvadex.android.R;
import com.dalvadex.android.app.SmgApp;
import com.dalvadex.android.util.Logger;
import com.dalvadex.android.util.NetworkHelper;

import java.net.SocketTimeoutException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CategoryHelper {

	private static final String TAG = "CategoryHelper";

	private static CategoryHelper instance = null;
	// handle to application context.
	private Context context;
	// top downloaded categories queried from server.
	private LinkedHashMap<String, Category> topCategories = new LinkedHashMap<String, Category>();
	// the mapping for category's id and name
	private HashMap<String, Long> categoryIds = new HashMap<String, Long>();

	// default top categories, used while topCategories is empty.
	private LinkedHashMap<String, Category> defaultTopCategories = new LinkedHashMap<String, Category>();

	public static CategoryHelper getInstance() {
		if (instance == null) {
			instance = new CategoryHelper();
		}
		return instance;
	}

	/**
	 * Initialization.
	 */
	public synchronized final void init() {
		// A non-empty map means an earlier load succeeded, so later calls return at once; after a
		// failed load the map is still empty and the next call retries.
		if (!topCategories.isEmpty()) {
			Logger.warn(TAG, "init, duplicate request..");
			return;
		} else {
			Logger.info(TAG, "init");
			context = SmgApp.getInstance();

			topCategories.clear();
			categoryIds.clear();
			// add special category: all.
			setCategoryId(context.getString(R.string.smg_category_all), 0l);

			// loadTopCategorySync waits for the request to finish; getTopCategory calls init from
			// an AsyncTask so that wait happens off the caller's thread.
			loadTopCategorySync();
		}
	}

	public final LinkedHashMap<String, Category> getTopCategory() {
		if (topCategories == null || topCategories.isEmpty()) {
			Logger.warn(TAG, "getTopCategory, return default...");
			// Each call made while the list is empty and the network is connected starts a new
			// task; init's empty check makes the extra ones return early once a load has
			// succeeded.
			if (NetworkHelper.getInstance().isNetworkConnected()) {
				new AsyncTask<Void, Void, Object>() {
					@Override
					protected Object doInBackground(Void... params) {
						init();
						return null;
					}
				}.execute();
			}

			// Defaults are built once, on first need, and then reused; LinkedHashMap keeps the
			// insertion order below as the order callers iterate in.
			if (defaultTopCategories == null || defaultTopCategories.isEmpty()) {
				if (context == null) {
					context = SmgApp.getInstance();
				}

				LinkedHashMap<String, Integer> tmpData = new LinkedHashMap<>();
				tmpData.put(context.getString(R.string.smg_category_women), 1);
				tmpData.put(context.getString(R.string.smg_category_men), 9);
				tmpData.put(context.getString(R.string.smg_category_motherhood), 8);
				tmpData.put(context.getString(R.string.smg_category_women_shoes), 2);
				tmpData.put(context.getString(R.string.smg_category_men_shoes), 10);
				tmpData.put(context.getString(R.string.smg_category_bags), 3);
				tmpData.put(context.getString(R.string.smg_category_underwear), 6);
				tmpData.put(context.getString(R.string.smg_category_makeup), 5);
				tmpData.put(context.getString(R.string.smg_category_accessory), 4);
				tmpData.put(context.getString(R.string.smg_category_food), 12);
				tmpData.put(context.getString(R.string.smg_category_entertainment), 93);
				tmpData.put(context.getString(R.string.smg_category_sporte), 95);
				tmpData.put(context.getString(R.string.smg_category_household), 7);
				tmpData.put(context.getString(R.string.smg_category_recreation), 92);
				tmpData.put(context.getString(R.string.smg_category_supermarket), 13);
				tmpData.put(context.getString(R.string.smg_category_appliance), 14);
				tmpData.put(context.getString(R.string.smg_category_digit), 11);
				tmpData.put(context.getString(R.string.smg_category_autoparts), 16);

				defaultTopCategories.clear();
				// Each label becomes a Category with only id and name set; defaults are never
				// added to categoryIds, so getCategoryId still returns -1 for them.
				for (String key : tmpData.keySet()) {
					Category category = new Category();
					category.id = tmpData.get(key);
					category.name = key;
					defaultTopCategories.put(key, category);
				}
				Logger.info(TAG, "initDefaultTopCategory, total: " + defaultTopCategories.size());
			}

			return defaultTopCategories;
		} else {
			return topCategories;
		}
	}

	public final void setCategoryId(String name, long id) {
		categoryIds.put(name, id);
	}

	public final long getCategoryId(String name) {
		if (categoryIds.containsKey(name)) {
			return categoryIds.get(name);
		} else {
			return -1;
		}
	}

	private boolean loadTopCategorySync() {
		CategoryCollection collection = null;

		// Cleared before the request so that a failed load leaves the map empty and getTopCategory
		// keeps serving the defaults.
		topCategories.clear();

		// Asks for top-level categories only (parent_id 0), at most 256 in one page, with just the
		// fields listed in SmgSdkHelper.categoryFields.
		Map<String, Object> where = new HashMap<String, Object>();
		where.put("parent_id", 0);
		where.put("per_page", 256);
		List<String> fields = Arrays.asList(SmgSdkHelper.categoryFields);
		where.put("only", fields);

		try {
			collection = Category.where(where, null);
		} catch (Exception e) {
			Logger.warn(TAG, e.toString());
			// Only a timeout (which the request error wraps) shows a toast; other exceptions are just
			// logged. This runs on a background thread, so the toast is shown on the main thread.
			if (e.getCause() instanceof SocketTimeoutException) {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(context, R.string.smg_toast_network_unavailable,
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}

		// Any exception above leaves collection null, so every kind of failure ends here as false.
		if (collection == null) {
			Logger.warn(TAG, "loadTopCategorySync, result null");
			return false;
		}
		Logger.info(TAG, "loadTopCategorySync, %d/%d ", collection.count, collection.total);

		// Categories are keyed by name; two with the same name leave the later one's value in both
		// maps.
		for (Category category : collection.categories) {
			topCategories.put(category.name, category);
			setCategoryId(category.name, category.id);
		}
		return true;
	}
}
