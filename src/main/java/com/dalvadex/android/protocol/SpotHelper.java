/*
 * Builds display text and pin lists for a Spot by picking the first of its attached product,
 * nearable or beacon, shop and mall that has usable text. getSpotName adds the beacon's current
 * proximity from IBeaconHelper to the chosen name. getSpotDescription uses the same order without
 * a beacon lookup, and getSpotPins looks only at product and nearable.
 */
package com.dalvadex.android.protocol;

import android.content.Context;

import com.evlabex.smg.model.Pin;
import com.evlabex.smg.model.Spot;
import com.dalvadex.android.R;
import com.dalvadex.android.util.IBeaconHelper;
import com.dalvadex.android.util.IBeaconImpl;
import com.dalvadex.android.util.Logger;

import java.util.List;

public class SpotHelper {

	private static SpotHelper instance = null;

	public static SpotHelper getInstance() {
		if (instance == null) {
			instance = new SpotHelper();
		}
		return instance;
	}

	public static String getSpotName(Context context, Spot spot) {
		// The beacon is required here because its uuid, major and minor build the proximity key
		// below.
		if (context == null || spot == null || spot.beacon == null) {
			return "";
		}

		StringBuilder builder = new StringBuilder();
		// The order is product name, then beacon name when a nearable is attached, then shop, then
		// mall; if none applies, the not-available string is returned without any proximity text.
		if (spot.product != null && !spot.product.name.isEmpty()) {
			builder.append(spot.product.name);
		} else if (spot.nearable != null && spot.beacon != null && !spot.beacon.name.isEmpty()) {
			builder.append(spot.beacon.name);
		} else if (spot.shop != null && !spot.shop.name.isEmpty()) {
			builder.append(spot.shop.name);
		} else if (spot.mall != null && !spot.mall.name.isEmpty()) {
			builder.append(spot.mall.name);
		} else {
			Logger.warn("SpotHelper", "parseSpotName, NOT supported spot type..");
			return context.getString(R.string.smg_not_available_string);
		}

		// major and minor are strings parsed as ints, so a non-numeric value throws
		// NumberFormatException here.
		int proximity = IBeaconHelper.getInstance().getProximityById(IBeaconImpl.buildKey(spot.beacon.uuid,
				Integer.parseInt(spot.beacon.major), Integer.parseInt(spot.beacon.minor)));
		// A proximity of zero or below gets the invalid-proximity text instead of a number.
		if (proximity > 0) {
			builder.append(context.getString(R.string.smg_discovery_spot_proximity, String.valueOf(proximity)));
		} else {
			builder.append(context.getString(R.string.smg_discovery_spot_proximity_invalid));
		}

		return builder.toString();
	}

	public static String getSpotDescription(Context context, Spot spot) {
		if (context == null || spot == null) {
			return "";
		}

		StringBuilder builder = new StringBuilder();
		if (spot.product != null && !spot.product.description.isEmpty()) {
			builder.append(spot.product.description);
		} else if (spot.nearable != null && !spot.nearable.description.isEmpty()) {
			builder.append(spot.nearable.description);
		} else if (spot.shop != null && !spot.shop.description.isEmpty()) {
			builder.append(spot.shop.description);
		} else if (spot.mall != null && !spot.mall.description.isEmpty()) {
			builder.append(spot.mall.description);
		} else {
			Logger.warn("SpotHelper", "parseSpotDesc, NOT supported spot type..");
			return context.getString(R.string.smg_not_available_string);
		}

		return builder.toString();
	}

	/**
	 * Returns null for a null spot or for one with neither product nor nearable; a product's pins
	 * take precedence over a nearable's.
	 */
	public static List<Pin> getSpotPins(Spot spot) {
		List<Pin> pins = null;
		if (spot != null) {
			if (spot.product != null) {
				pins = spot.product.pins;
			} else if (spot.nearable != null) {
				pins = spot.nearable.pins;
			} else {
				Logger.warn("SpotHelper", "parseSpotPins, NOT supported spot type..");
			}
		}
		return pins;
	}
}
