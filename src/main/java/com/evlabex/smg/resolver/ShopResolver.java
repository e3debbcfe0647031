/*
 * Sends shop lookups, shop listings, a shop's comments and follow requests through the IShopRest
 * adapter. Each query method splits the caller's params: the only and except lists become separate
 * arguments, as do cities for listings, and every other entry is logged and sent as a plain field.
 * A null callback makes the call block and return its result. Otherwise the result goes to the
 * callback and the method returns null.
 */
package com.evlabex.smg.resolver;

import com.evlabex.smg.callback.CollectionResponseCallback;
import com.evlabex.smg.collection.CommentCollection;
import com.evlabex.smg.collection.ShopCollection;
import com.evlabex.smg.core.RestResolver;
import com.evlabex.smg.helper.UserToken;
import com.evlabex.smg.model.Shop;
import com.evlabex.smg.rest.IShopRest;
import com.evlabex.smg.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;

//商家列表↓
public class ShopResolver extends RestResolver<Shop, ShopCollection, IShopRest> {
	public static final String TAG = "ShopResolver";

	protected static ShopResolver instance = null;

	/**
	 * Builds the resolver on the first call and returns that same instance on every later call.
	 */
	public static ShopResolver getInstance() {
		if (null == instance) {
			instance = new ShopResolver();
		}
		return instance;
	}

	private ShopResolver() {
		super(Shop.class);
	}

	/**
	 * For params {"only": ["name"], "page": 2}, only becomes ["name"] and page is the sole field.
	 * A null params map sends an empty field map with only and except left null. A value under
	 * only or except that is not a List throws ClassCastException.
	 */
	@Override
	public Shop find(long id, Map<String, Object> params, Callback<Shop> response) {
		Shop shop = null;
		Map<String, Object> mapObjects = new HashMap<String, Object>();
		List<String> only = null, except = null;
		if (null != params) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				String key = entry.getKey();
				Object value = entry.getValue();
				if ("only".equals(key)) {
					only = (List<String>) value;
				} else if ("except".equals(key)) {
					except = (List<String>) value;
				} else {
					Logger.v(TAG, "%s -> %s", key, value);
					mapObjects.put(key, value);
				}
			}
		}
		// The token from UserToken.getUserToken() is sent with both the blocking request and the
		// callback request.
		if (null == response) {
			shop = this.getRestAdapter().find(id, mapObjects, only, except, UserToken.getUserToken());
		} else {
			this.getRestAdapter().find(id, mapObjects, only, except, UserToken.getUserToken(), response);
		}
		return shop;
	}

	/**
	 * A callback that is not a CollectionResponseCallback fails the cast with ClassCastException.
	 * A null response passes the cast and takes the blocking path.
	 */
	@Override
	public ShopCollection where(Map<String, Object> params, Callback<ShopCollection> response) {
		return where(params, (CollectionResponseCallback) response);
	}

	public ShopCollection where(Map<String, Object> params, CollectionResponseCallback<ShopCollection, Shop> response) {
		ShopCollection shops = null;
		Map<String, Object> mapObjects = new HashMap<String, Object>();
		List<String> only = null, except = null;
		List<String> cityIds = null;
		if (null != params) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				String key = entry.getKey();
				Object value = entry.getValue();
				if ("only".equals(key)) {
					only = (List<String>) value;
				} else if ("except".equals(key)) {
					except = (List<String>) value;
				} else if ("cities".equals(key)) {
					cityIds = (List<String>) value;
				} else {
					Logger.v(TAG, "%s -> %s", key, value);
					mapObjects.put(key, value);
				}
			}
		}
		// Neither listing call sends the user token, unlike find and comments.
		if (null == response) {
			shops = this.getRestAdapter().where(mapObjects, cityIds, only, except);
		} else {
			//非阻塞方法，由retrofit异步执行，结果通过response获得
			this.getRestAdapter().where(mapObjects, cityIds, only, except, response);
		}
		return shops;
	}

	/**
	 * Fetches one shop's comments, using the same params split and blocking-or-callback choice as
	 * find.
	 */
	public CommentCollection comments(long id, Map<String, Object> params, Callback<CommentCollection> response) {
		CommentCollection comments = null;
		Map<String, Object> mapObjects = new HashMap<String, Object>();
		List<String> only = null, except = null;
		if (null != params) {
			for (Map.Entry<String, Object> entry : params.entrySet()) {
				String key = entry.getKey();
				Object value = entry.getValue();
				if ("only".equals(key)) {
					only = (List<String>) value;
				} else if ("except".equals(key)) {
					except = (List<String>) value;
				} else {
					Logger.v(TAG, "%s -> %s", key, value);
					mapObjects.put(key, value);
				}
			}
		}
		if (null == response) {
			comments = this.getRestAdapter().comments(id, mapObjects, only, except, UserToken.getUserToken());
		} else {
			this.getRestAdapter().comments(id, mapObjects, only, except, UserToken.getUserToken(), response);
		}
		return comments;
	}

	/**
	 * The follow calls exist only in callback form, and each one sends the user token.
	 */
	public void is_follow(long id, Callback<String> response) {
		this.getRestAdapter().is_follow(id, UserToken.getUserToken(), response);
	}

	public void follow(long id, Callback<Map<String, String>> response) {
		this.getRestAdapter().follow(id, UserToken.getUserToken(), response);
	}

	public void unfollow(long id, Callback<Map<String, String>> response) {
		this.getRestAdapter().unfollow(id, UserToken.getUserToken(), response);
	}

}
