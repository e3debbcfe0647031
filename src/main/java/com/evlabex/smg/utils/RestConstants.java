/*
 * Holds, as string constants, the query parameter keys and fixed query values for REST calls.
 * These cover location and distance filters, paging, search text, category, online state and
 * recommendation settings, plus the sort-order words and recommendation modes. The page start and
 * the text forms of true and false are also defined here.
 */
package com.evlabex.smg.utils;

public class RestConstants {
	/**
	 * Location filter keys; the Java names match their key strings here.
	 */
	public static final String QUERY_PARAM_LATITUDE = "latitude";
	public static final String QUERY_PARAM_LONGITUDE = "longitude";
	public static final String QUERY_PARAM_DISTANCE = "distance";
	public static final String QUERY_PARAM_UNIT = "unit";
	public static final String QUERY_PARAM_QUERY_MODE = "query_mode";
	public static final String QUERY_PARAM_ORDER_BY = "order_by";
	/**
	 * Paging keys, paired with QUERY_VALUE_PAGE_START below.
	 */
	public static final String QUERY_PARAM_PAGE = "page";
	public static final String QUERY_PARAM_PER_PAGE = "per_page";
	public static final String QUERY_PARAM_ADDRESS = "address";
	public static final String QUERY_PARAM_CITY = "city";
	public static final String QUERY_PARAM_CITIES = "cities";
	public static final String QUERY_PARAM_CATEGORY_ID = "category_id";
	public static final String QUERY_PARAM_ONLINED = "onlined";
	public static final String QUERY_PARAM_NAME = "name";
	public static final String QUERY_PARAM_DESCRIPTION = "description";
	public static final String QUERY_PARAM_KEYWORDS = "keywords";
	public static final String QUERY_PARAM_ID = "id";
	public static final String QUERY_PARAM_MAX_DISTANCE = "max_distance";
	public static final String QUERY_PARAM_ONLY = "only";
	/**
	 * The Java names differ from the key strings here: RECOMMEND_MODE is "rec_mode" and
	 * RECOMMEND_BUID is "buid".
	 */
	public static final String QUERY_PARAM_RECOMMEND_MODE = "rec_mode";
	public static final String QUERY_PARAM_RECOMMEND_BUID = "buid";
	public static final String QUERY_PARAM_RECOMMEND_OBJECT_ID = "object_id";
	
	/**
	 * Sort-order words; "likest" and "hottest" are distinct values.
	 */
	public static final String QUERY_VALUE_ORDER_BY_LATEST = "latest";
	public static final String QUERY_VALUE_ORDER_BY_HOTTEST = "hottest";
	public static final String QUERY_VALUE_ORDER_BY_COMMENT = "comment";
	public static final String QUERY_VALUE_ORDER_BY_DISCOUNT = "discount";
	public static final String QUERY_VALUE_ORDER_BY_LIKEST = "likest";
	public static final String QUERY_VALUE_ORDER_BY_NEAREST = "nearest";
	
	public static final String QUERY_VALUE_RECOMMEND_MODE_GUESS = "guess";
	public static final String QUERY_VALUE_RECOMMEND_MODE_SIMILAR = "similar";
	public static final String QUERY_VALUE_RECOMMEND_MODE_TOP = "top";
	public static final String QUERY_VALUE_RECOMMEND_MODE_MANUAL = "manual";
	
	/**
	 * The first page number is 1, not 0.
	 */
	public static final int QUERY_VALUE_PAGE_START = 1;
	
	/**
	 * Boolean values written as the text strings true and false.
	 */
	public static final String RET_VALUE_TRUE = "true";
	public static final String RET_VALUE_FALSE = "false";
}
