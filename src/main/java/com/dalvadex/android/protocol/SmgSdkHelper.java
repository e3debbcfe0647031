/*
 * Sets up the SmgClient SDK and holds the field lists that queries use to limit which attributes
 * the server returns. CategoryHelper, for example, passes categoryFields as its "only" filter.
 * initSdk fills the SmgClient singleton with the app name resource, the device ID, the package
 * version name and a server URL.
 */
package com.dalvadex.android.protocol;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.evlabex.smg.client.SmgClient;
import com.evlabex.smg.core.Model;
import com.dalvadex.android.R;
import com.dalvadex.android.util.Logger;

public class SmgSdkHelper {

	private static SmgSdkHelper instance = null;

	public static SmgSdkHelper getInstance() {
		if (instance == null) {
			instance = new SmgSdkHelper();
		}
		return instance;
	}

	public static void onReset() {

	}

	public enum CommentTargetType {
		PRODUCT,
		SHOP
	}

	/**
	 * Passed as the "only" list in CategoryHelper's top-category query.
	 */
	public final static String[] categoryFields = new String[]{
			"id", "name", "position", "products_count"
	};

	public static final String[] basicFields = new String[]{
			"id", "name"
	};

	public static final String[] eventFields = new String[]{
			"id", "profile_pin_url", "name", "distance",
			"created_at", "start_at", "end_at",
			"shop_name",
			"likes_count", "comments_count"
	};

	public static final String[] productFields = new String[]{
			"id", "name", "description", "price", "reference_price", "start_at", "end_at",
			"likes_count", "comments_count", "shop_id", "pins", "profile_pin_url",
	};

	public static final String[] shopFields = new String[]{
			"id", "name", "address", "distance", "mall_id", "mall_name", "shop_type", "phone1", "phone2", "phone3"
	};

	public static final String[] pinFields = new String[]{
			"id", "pins"
	};

	public static final String[] profilePinFields = new String[]{
			"id", "profile_pin_url"
	};

	public static final String[] commentFields = new String[]{
			"id", "comments"
	};

	public static final String[] mallFields = new String[]{
			"id", "name", "address", "distance"
	};

	public static final String[] shopSummaryFields = new String[]{
			"id", "name", "address", "distance", "phone1", "phone2", "phone3",
			"profile_pin_url", "mall_name",
	};

	public static void handleModel(Model model) {
	}

	public static void initSdk(Context context) {
		Logger.info("SmgSdkHelper", "init");

		String appName = context.getResources().getString(R.string.smg_app_name);
		// getDeviceId needs the READ_PHONE_STATE permission.
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = tm.getDeviceId();
		// Stays empty if the package manager cannot find this package; the exception is printed
		// and setup continues.
		String version = "";
		try {
			version = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		SmgClient client = SmgClient.getInstance();
		// The setters chain, each returning the client; the server URL comes from the system
		// property smg.server.url when it is set, and from the built-in default otherwise.
		client.setAppName(appName)
				.setAppVersion(version)
				.setOsVersion("android")
				.setIMEI(imei)
				.setServerUrl(System.getProperty("smg.server.url", "https://p.shopguide.example"));
	}
}
