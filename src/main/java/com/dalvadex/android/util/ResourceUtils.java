/*
 * Fills static lookup tables from app resources: category names to colored and gray icons,
 * order-by view ids to sort keys, and order-by detail labels to the same sort keys in a fixed
 * order. init must run with a context before any table is read, since all four start empty. The
 * name keys are the localized strings current at init time, so lookups must use that same text.
 * Calling init again overwrites equal keys rather than duplicating them.
 */
package com.dalvadex.android.util;

import android.content.Context;

import com.dalvadex.android.R;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class ResourceUtils {
    /**
     * Keys come from getString, so a category name looked up in another language or spelling
     * returns null.
     */
    public static Map<String, Integer> categoryIcons = new HashMap<String, Integer>();

    /**
     * Holds the same 18 category names as categoryIcons, each mapped to its gray drawable, so a
     * name found in one table is found in the other.
     */
    public static Map<String, Integer> categoryGrayIcons = new HashMap<String, Integer>();

    /**
     * HashMap accepts the null value stored for order_by_integration, so get returns null both for
     * that id and for an unknown id; containsKey tells them apart.
     */
    public static Map<Integer, String> orderByValues = new HashMap<Integer, String>();

    /**
     * LinkedHashMap keeps insertion order, so iteration yields integration, nearest, latest,
     * hottest, discount, which differs from the order orderByValues is filled in.
     */
    public static LinkedHashMap<String, String> orderByDetailValues = new LinkedHashMap<String, String>();

    public static void init(final Context context) {
        // Eighteen category names go in below; each put replaces any earlier entry with the same
        // text.
        ResourceUtils.categoryIcons.put(context.getString(R.string.smg_category_women),
                R.drawable.smg_category_women);
        ResourceUtils.categoryIcons
                .put(context.getString(R.string.smg_category_men), R.drawable.smg_category_men);
        ResourceUtils.categoryIcons.put(context.getString(R.string.smg_category_motherhood),
                R.drawable.smg_category_motherhood);
        ResourceUtils.categoryIcons.put(context.getString(R.string.smg_category_women_shoes),
                R.drawable.smg_category_women_shoes);

        ResourceUtils.categoryIcons
                .put(context.getString(R.string.smg_category_men_shoes), R.drawable.smg_category_men_shoes);
        ResourceUtils.categoryIcons
                .put(context.getString(R.string.smg_category_bags), R.drawable.smg_category_bag);
        ResourceUtils.categoryIcons.put(context.getString(R.string.smg_category_underwear),
                R.drawable.smg_category_underwear);
        ResourceUtils.categoryIcons
                .put(context.getString(R.string.smg_category_makeup), R.drawable.smg_category_makeup);

        ResourceUtils.categoryIcons.put(context.getString(R.string.smg_category_accessory),
                R.drawable.smg_category_accessory);
        ResourceUtils.categoryIcons
                .put(context.getString(R.string.smg_category_food), R.drawable.smg_category_food);
        ResourceUtils.categoryIcons.put(context.getString(R.string.smg_category_entertainment),
                R.drawable.smg_category_entertainment);
        ResourceUtils.categoryIcons.put(context.getString(R.string.smg_category_sporte),
                R.drawable.smg_category_sports);

        ResourceUtils.categoryIcons.put(context.getString(R.string.smg_category_household),
                R.drawable.smg_category_household);
        ResourceUtils.categoryIcons.put(context.getString(R.string.smg_category_recreation),
                R.drawable.smg_category_recreation);
        ResourceUtils.categoryIcons.put(context.getString(R.string.smg_category_supermarket),
                R.drawable.smg_category_supermarket);
        ResourceUtils.categoryIcons.put(context.getString(R.string.smg_category_appliance),
                R.drawable.smg_category_appliance);

        ResourceUtils.categoryIcons
                .put(context.getString(R.string.smg_category_digit), R.drawable.smg_category_digit);
        ResourceUtils.categoryIcons.put(context.getString(R.string.smg_category_autoparts),
                R.drawable.smg_category_autoparts);
        // The logged size is 18 unless two category strings resolve to the same text, in which
        // case the later put wins and the count drops.
        Logger.info("ResourceUtils", "init, CATEGORY[%d]", ResourceUtils.categoryIcons.size());

        // Gray icons are added for exactly the names used above, in the same order.
        ResourceUtils.categoryGrayIcons.put(context.getString(R.string.smg_category_women),
                R.drawable.smg_category_women_gray);
        ResourceUtils.categoryGrayIcons.put(context.getString(R.string.smg_category_men),
                R.drawable.smg_category_men_gray);
        ResourceUtils.categoryGrayIcons.put(context.getString(R.string.smg_category_motherhood),
                R.drawable.smg_category_motherhood_gray);
        ResourceUtils.categoryGrayIcons.put(context.getString(R.string.smg_category_women_shoes),
                R.drawable.smg_category_women_shoes_gray);

        ResourceUtils.categoryGrayIcons.put(context.getString(R.string.smg_category_men_shoes),
                R.drawable.smg_category_men_shoes_gray);
        ResourceUtils.categoryGrayIcons.put(context.getString(R.string.smg_category_bags),
                R.drawable.smg_category_bag_gray);
        ResourceUtils.categoryGrayIcons.put(context.getString(R.string.smg_category_underwear),
                R.drawable.smg_category_underwear_gray);
        ResourceUtils.categoryGrayIcons.put(context.getString(R.string.smg_category_makeup),
                R.drawable.smg_category_makeup_gray);

        ResourceUtils.categoryGrayIcons.put(context.getString(R.string.smg_category_accessory),
                R.drawable.smg_category_accessory_gray);
        ResourceUtils.categoryGrayIcons.put(context.getString(R.string.smg_category_food),
                R.drawable.smg_category_food_gray);
        ResourceUtils.categoryGrayIcons.put(context.getString(R.string.smg_category_entertainment),
                R.drawable.smg_category_entertainment_gray);
        ResourceUtils.categoryGrayIcons.put(context.getString(R.string.smg_category_sporte),
                R.drawable.smg_category_sports_gray);

        ResourceUtils.categoryGrayIcons.put(context.getString(R.string.smg_category_household),
                R.drawable.smg_category_household_gray);
        ResourceUtils.categoryGrayIcons.put(context.getString(R.string.smg_category_recreation),
                R.drawable.smg_category_recreation_gray);
        ResourceUtils.categoryGrayIcons.put(context.getString(R.string.smg_category_supermarket),
                R.drawable.smg_category_supermarket_gray);
        ResourceUtils.categoryGrayIcons.put(context.getString(R.string.smg_category_appliance),
                R.drawable.smg_category_appliance_gray);

        ResourceUtils.categoryGrayIcons.put(context.getString(R.string.smg_category_digit),
                R.drawable.smg_category_digit_gray);
        ResourceUtils.categoryGrayIcons.put(context.getString(R.string.smg_category_autoparts),
                R.drawable.smg_category_autoparts_gray);

        // The integration choice maps to null, meaning no sort key; the other four ids map to the
        // same keys the detail labels below use.
        ResourceUtils.orderByValues.put(R.id.order_by_integration, null);
        ResourceUtils.orderByValues.put(R.id.order_by_nearest, "nearest");
        ResourceUtils.orderByValues.put(R.id.order_by_hottest, "hottest");
        ResourceUtils.orderByValues.put(R.id.order_by_latest, "latest");
        ResourceUtils.orderByValues.put(R.id.order_by_discount, "discount");

        // Each label is a localized string, so these keys change with the device language while
        // the four sort keys stay fixed.
        ResourceUtils.orderByDetailValues.put(context.getString(R.string.smg_order_by_integration_detail), null);
        ResourceUtils.orderByDetailValues.put(context.getString(R.string.smg_order_by_nearest_detail), "nearest");
        ResourceUtils.orderByDetailValues.put(context.getString(R.string.smg_order_by_latest_detail), "latest");
        ResourceUtils.orderByDetailValues.put(context.getString(R.string.smg_order_by_hottest_detail), "hottest");
        ResourceUtils.orderByDetailValues.put(context.getString(R.string.smg_order_by_discount_detail),
                "discount");
    }

}
