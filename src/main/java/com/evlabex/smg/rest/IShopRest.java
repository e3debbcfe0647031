/*
 * Declares the Retrofit 1 endpoints for shops under /shops: a filtered listing, a single-shop
 * lookup, follow, unfollow and follow-status calls, and a shop's comments. Each endpoint is
 * declared twice with the same annotations. The form that takes a callback as its last argument
 * returns void and delivers the result asynchronously. The form that returns a value blocks the
 * calling thread until the response is converted. The string constants are query keys and values
 * meant for the params maps.
 */
package com.evlabex.smg.rest;

import com.evlabex.smg.callback.CollectionResponseCallback;
import com.evlabex.smg.collection.CommentCollection;
import com.evlabex.smg.collection.ShopCollection;
import com.evlabex.smg.model.Shop;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface IShopRest {

	//shop type
	String SHOP_TYPE_MALL = "mall";
	/**
	 * Putting QUERY_PARAM_SHOP_TYPE with SHOP_TYPE_MALL into the params map of where sends
	 * shop_type=mall.
	 */
	String QUERY_PARAM_SHOP_TYPE = "shop_type";

	/**
	 * These keys are meant for the params map, where each entry becomes one query parameter, such
	 * as mall_id=5.
	 */
	String QUERY_PARAM_MALL_NAME = "mall_name";
	String QUERY_PARAM_MALL_ID = "mall_id";

	String QUERY_PARAM_PHONE1 = "phone1";
	String QUERY_PARAM_PHONE2 = "phone2";
	String QUERY_PARAM_PHONE3 = "phone3";

	String QUERY_PARAM_PIN_URL = "profile_pin_url";

	/**
	 * Every params entry becomes its own query parameter. Each list adds one repeated key per
	 * element, so cities of [a, b] yields cities[]=a&cities[]=b.
	 */
	@GET("/shops.json")
	void where(@QueryMap Map<String, Object> params,
			@Query("cities[]") List<String> cities,
			@Query("only[]") List<String> only,
			@Query("except[]") List<String> except,
			CollectionResponseCallback<ShopCollection, Shop> cb);

	@GET("/shops.json")
	ShopCollection where(@QueryMap Map<String, Object> params,
			@Query("cities[]") List<String> cities,
			@Query("only[]") List<String> only,
			@Query("except[]") List<String> except);

	/**
	 * The long id fills {id}, so id 42 requests /shops/42.json. The token travels as the
	 * user_token query parameter alongside params.
	 */
	@GET("/shops/{id}.json")
	void find(@Path("id") long id, @QueryMap Map<String, Object> params,
			@Query("only[]") List<String> only,
			@Query("except[]") List<String> except,
			@Query("user_token") String token, Callback<Shop> callback);

	@GET("/shops/{id}.json")
	Shop find(@Path("id") long id, @QueryMap Map<String, Object> params,
			@Query("only[]") List<String> only,
			@Query("except[]") List<String> except,
			@Query("user_token") String token);

	// follow logged-in user's favorite shops
	@POST("/shops/{id}/follow.json")
	void follow(@Path("id") long id, @Query("user_token") String token,
			Callback<Map<String, String>> cb);

	/**
	 * Follow and follow-status share /shops/{id}/follow.json and differ only in HTTP method: POST
	 * here, GET in is_follow.
	 */
	@POST("/shops/{id}/follow.json")
	Map<String, String> follow(@Path("id") long id,
			@Query("user_token") String token);

	// un-follow logged-in user's favorite shops
	@DELETE("/shops/{id}/unfollow.json")
	void unfollow(@Path("id") long id, @Query("user_token") String token,
			Callback<Map<String, String>> cb);

	/**
	 * Unfollow uses DELETE on a separate path, /unfollow.json, rather than DELETE on /follow.json.
	 */
	@DELETE("/shops/{id}/unfollow.json")
	Map<String, String> unfollow(@Path("id") long id,
			@Query("user_token") String token);

	// check if logged-in user follows the shop
	@GET("/shops/{id}/follow.json")
	void is_follow(@Path("id") long id, @Query("user_token") String token,
			Callback<String> cb);

	/**
	 * The body is converted to a plain String, not to a map like follow and unfollow.
	 */
	@GET("/shops/{id}/follow.json")
	String is_follow(@Path("id") long id, @Query("user_token") String token);

    /**
     * Comments arrive through a plain Callback of CommentCollection, not through
     * CollectionResponseCallback as in the async where.
     */
    @GET("/shops/{id}/comments.json")
    void comments(@Path("id") long id, @QueryMap Map<String, Object> params,
                  @Query("only[]") List<String> only,
                  @Query("except[]") List<String> except,
                  @Query("user_token") String token, Callback<CommentCollection> callback);

    @GET("/shops/{id}/comments.json")
    CommentCollection comments(@Path("id") long id, @QueryMap Map<String, Object> params,
                               @Query("only[]") List<String> only,
                               @Query("except[]") List<String> except,
                               @Query("user_token") String token);

}
