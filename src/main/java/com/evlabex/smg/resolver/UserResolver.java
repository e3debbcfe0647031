/*
 * Wraps the IUserRest adapter for account work: verification codes, sign-up, several login forms,
 * logout, password changes, phone binding, profile reads and a user's product and shop lists. Most
 * operations come as a pair: a blocking overload that returns the adapter's result, and an
 * overload that hands the result to a Retrofit Callback and returns nothing. Some calls add the
 * token from UserToken.getUserToken(), logout and update take a token argument instead, and the
 * sign-up, login, password-recovery and code-verification requests send no token. The read methods
 * split caller params into only and except lists and plain fields, then take the blocking or
 * callback path depending on whether response is null.
 */
package com.evlabex.smg.resolver;

import com.evlabex.smg.collection.ProductCollection;
import com.evlabex.smg.collection.ShopCollection;
import com.evlabex.smg.collection.UserCollection;
import com.evlabex.smg.core.RestResolver;
import com.evlabex.smg.helper.UserToken;
import com.evlabex.smg.model.User;
import com.evlabex.smg.rest.IUserRest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;

public class UserResolver extends RestResolver<User, UserCollection, IUserRest> {
	public static final String TAG = "UserResolver";

	/**
	 * Filled lazily by getInstance. Because the constructor is private, getInstance is the only
	 * way to obtain a resolver.
	 */
	private static UserResolver instance;

	public static UserResolver getInstance() {
		if (null == instance) {
			instance = new UserResolver();
		}
		return instance;
	}

	private UserResolver() {
		super(User.class);
	}

	/**
	 * Requests a code with the fixed second argument "signup" and no user token.
	 */
	public Map<String, String> getSignUpCode(String phone) {
		return this.getRestAdapter().getCode(phone, "signup");
	}

	/**
	 * The callback overload returns at once, and the code map arrives through response.
	 */
	public void getSignUpCode(String phone, Callback<Map<String, String>> response) {
		this.getRestAdapter().getCode(phone, "signup", response);
	}

	/**
	 * Unlike the sign-up code, this request passes "phone_number" together with the token from
	 * UserToken.getUserToken().
	 */
	public Map<String, String> getBindPhoneCode(String phone) {
		return this.getRestAdapter().getBindPhoneCode(phone, "phone_number", UserToken.getUserToken());
	}

	public void getBindPhoneCode(String phone, Callback<Map<String, String>> response) {
		this.getRestAdapter().getBindPhoneCode(phone, "phone_number", UserToken.getUserToken(), response);
	}

	/**
	 * Sends the fixed argument "password" and no user token.
	 */
	public Map<String, String> forgetPassword(String phone) {
		return this.getRestAdapter().forgetPassword(phone, "password");
	}

	public void forgetPassword(String phone, Callback<Map<String, String>> response) {
		this.getRestAdapter().forgetPassword(phone, "password", response);
	}

	/**
	 * new_password fills both password and password_confirmation, so the two always match, and
	 * current_password goes in its own field. The request uses the same adapter update call as
	 * profile edits, with the stored user token.
	 */
	public void resetPassword(String new_password, String current_password, Callback<Object> response) {
		Map<String, Object> params = new HashMap<>();
		params.put("password", new_password);
		params.put("password_confirmation", new_password);
		params.put("current_password", current_password);
		this.getRestAdapter().update(params, UserToken.getUserToken(), response);
	}

	/**
	 * new_password is sent twice, so both password values always match. The token argument and the
	 * stored user token travel as separate parameters of the same request.
	 */
	public void resetPasswordWithToken(String new_password, String token, Callback<Object> response) {
		this.getRestAdapter().resetPassword(new_password, new_password, token, UserToken.getUserToken(), response);
	}

	public Map<String, String> verifyCode(String phone, String code) {
		return this.getRestAdapter().verifyCode(phone, code);
	}

	public void verifyCode(String phone, String code, Callback<Map<String, String>> response) {
		this.getRestAdapter().verifyCode(phone, code, response);
	}

	/**
	 * body and token come from the caller, and the stored user token is added as a third argument.
	 */
	public Map<String, String> bindPhone(String body, String token) {
		return this.getRestAdapter().bindPhone(body, token, UserToken.getUserToken());
	}

	public void bindPhone(String body, String token, Callback<Map<String, String>> response) {
		this.getRestAdapter().bindPhone(body, token, UserToken.getUserToken(), response);
	}

	/**
	 * Sends the caller's params with the fixed string "Sign up" as the second argument, and no
	 * user token.
	 */
	public Map<String, Long> signup(Map<String, String> params) {
		return this.getRestAdapter().signup(params, "Sign up");
	}

	public void signup(Map<String, String> params, Callback<Map<String, Long>> response) {
		this.getRestAdapter().signup(params, "Sign up", response);
	}

	/**
	 * There are two login forms, by numeric id or by username string, and each has a blocking and
	 * a callback overload.
	 */
	public Map<String, String> login(long id, String password) {
		return this.getRestAdapter().login(id, password);
	}

	public void login(long id, String password, Callback<Map<String, String>> response) {
		this.getRestAdapter().login(id, password, response);
	}

	public Map<String, String> login(String username, String password) {
		return this.getRestAdapter().login(username, password);
	}

	public void login(String username, String password, Callback<Map<String, String>> response) {
		this.getRestAdapter().login(username, password, response);
	}

	/**
	 * Passes expiresAt through unchanged, alongside email and password.
	 */
	public Map<String, String> loginPartner(String email, String password, String expiresAt) {
		return this.getRestAdapter().loginPartner(email, password, expiresAt);
	}

	public void loginPartner(String email, String password, String expiresAt, Callback<Map<String, String>> response) {
		this.getRestAdapter().loginPartner(email, password, expiresAt, response);
	}

	/**
	 * Sends id_for_vendor and secret as given, without a user token.
	 */
	public Map<String, String> loginAnonymous(String id_for_vendor, String secret) {
		return this.getRestAdapter().loginAnonymous(id_for_vendor, secret);
	}

	public void loginAnonymous(String id_for_vendor, String secret, Callback<Map<String, String>> response) {
		this.getRestAdapter().loginAnonymous(id_for_vendor, secret, response);
	}

	/**
	 * Logout and update use the token the caller passes, not UserToken.getUserToken().
	 */
	public Map<String, Long> logout(long id, String token) {
		return this.getRestAdapter().logout(id, token);
	}

	public void logout(long id, String token, Callback<Map<String, Long>> response) {
		this.getRestAdapter().logout(id, token, response);
	}

	public void update(Map<String, Object> params, String token, Callback<Object> response) {
		this.getRestAdapter().update(params, token, response);
	}


	/**
	 * Deleting a user is not offered: any call throws UnsupportedOperationException.
	 */
	@Override
	public Map<String, Long> delete(User t, Callback<Map<String, Long>> response) {
		throw new UnsupportedOperationException();
	}

	/**
	 * Splits params the same way as ShopResolver.find, but without logging. For {"except":
	 * ["avatar"], "page": 1}, except becomes ["avatar"] and page is the only field. A null params
	 * map sends an empty field map.
	 */
	@Override
	public User find(long id, Map<String, Object> params, Callback<User> response) {
		User user = null;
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
					mapObjects.put(key, value);
				}
			}
		}
		// A null response makes the request block and returns its User. With a callback, the
		// adapter delivers the User to response and this method returns null.
		if (null == response) {
			user = this.getRestAdapter().find(id, mapObjects, only, except, UserToken.getUserToken());
		} else {
			this.getRestAdapter().find(id, mapObjects, only, except, UserToken.getUserToken(), response);
		}
		return user;
	}

	/**
	 * Each of the four list methods below repeats find's params split and null-response choice.
	 * They differ only in the adapter call and the result type.
	 */
	public ProductCollection favoriteProducts(long id,
	                                          Map<String, Object> params,
	                                          Callback<ProductCollection> response) {
		ProductCollection products = null;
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
					mapObjects.put(key, value);
				}
			}
		}
		// The blocking path returns the collection, and the callback path leaves products null.
		if (null == response) {
			products = this.getRestAdapter().favorite_products(id, mapObjects, only, except, UserToken.getUserToken());
		} else {
			this.getRestAdapter().favorite_products(id, mapObjects, only, except, UserToken.getUserToken(), response);
		}
		return products;
	}

	/**
	 * Returns a ShopCollection from the adapter's followed_shops call. A value under only or
	 * except that is not a List throws ClassCastException.
	 */
	public ShopCollection followedShops(long id,
	                                    Map<String, Object> params,
	                                    Callback<ShopCollection> response) {
		ShopCollection shops = null;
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
					mapObjects.put(key, value);
				}
			}
		}
		if (null == response) {
			shops = this.getRestAdapter().followed_shops(id, mapObjects, only, except, UserToken.getUserToken());
		} else {
			this.getRestAdapter().followed_shops(id, mapObjects, only, except, UserToken.getUserToken(), response);
		}
		return shops;
	}

	/**
	 * Liked products use the same token and params handling as favoriteProducts.
	 */
	public ProductCollection likedProducts(long id, Map<String, Object> params, Callback<ProductCollection> response) {
		ProductCollection products = null;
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
					mapObjects.put(key, value);
				}
			}
		}
		if (null == response) {
			products = this.getRestAdapter().liked_products(id, mapObjects, only, except, UserToken.getUserToken());
		} else {
			this.getRestAdapter().liked_products(id, mapObjects, only, except, UserToken.getUserToken(), response);
		}
		return products;
	}

	/**
	 * Commented products work the same way, and with a non-null response this method always
	 * returns null.
	 */
	public ProductCollection commentedProducts(long id, Map<String, Object> params, Callback<ProductCollection> response) {
		ProductCollection products = null;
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
					mapObjects.put(key, value);
				}
			}
		}
		if (null == response) {
			products = this.getRestAdapter().commented_products(id, mapObjects, only, except, UserToken.getUserToken());
		} else {
			this.getRestAdapter().commented_products(id, mapObjects, only, except, UserToken.getUserToken(), response);
		}
		return products;
	}
}
