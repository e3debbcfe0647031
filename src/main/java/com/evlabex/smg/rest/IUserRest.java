/*
 * Declares the Retrofit 1 endpoints for user accounts: sign-up, phone validation codes, token
 * login and logout, password reset, phone binding, profile update, and per-user lists of products
 * and shops. Every endpoint appears twice with identical annotations: an async form that takes a
 * Callback last and returns void, and a blocking form that returns the converted body. No endpoint
 * declares a request body, so every input, including passwords and codes, is sent as a query
 * parameter. Several operations share one path (/users.json, /users/validate.json or /tokens.json)
 * and differ only in HTTP method and the query keys they send. The constants name those keys and
 * the keys found in returned maps.
 */
package com.evlabex.smg.rest;

import com.evlabex.smg.collection.ProductCollection;
import com.evlabex.smg.collection.ShopCollection;
import com.evlabex.smg.model.User;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface IUserRest {

	// signup parameters
	String SIGNUP_COMMIT_TYPE_VALUE_SIGN_UP = "Sign up";
	/**
	 * These keys go into the params map of signup, alongside a separate commit parameter whose
	 * value is SIGNUP_COMMIT_TYPE_VALUE_SIGN_UP.
	 */
	String SIGNUP_USER_KEY_PHONE_NUMBER = "phone_number";
	String SIGNUP_USER_KEY_PASSWORD = "password";
	String SIGNUP_USER_KEY_PASSWORD_CONFIRMATION = "password_confirmation";
	String SIGNUP_USER_KEY_VALIDATION_CODE = "validation_code";

	// sign up success return parameters
	String SIGNUP_RET_KEY_USER_ID = "user_id";

	// validation type
	// 1) signup: verify phone number when sign up
	// 2) phone_number: verify phone number when change/bind a phone number
	// 3) password: verify phone number when user forget password
	String VALIDATE_TYPE_VALUE_SIGN_UP = "signup";
	/**
	 * These are the values for the type parameter of getCode, forgetPassword and getBindPhoneCode.
	 */
	String VALIDATE_TYPE_VALUE_BIND_NEW_PHONE = "phone_number";
	String VALIDATE_TYPE_VALUE_FORGET_PASSWORD = "password";

	// validate returns
	// a true/false value if it is a new user
	String VALIDATE_RET_KEY_NEW_USER_ = "new_user";
	// reset password token, used in reset password action
	String VALIDATE_RET_KEY_RESET_PASSWORD_TOKEN = "reset_password_token";

	// login type
	String USER_PARAM_PHONE_NUMBER = "phone_number";
	String USER_PARAM_PASSWORD = "password";

	// login returns
	String LOGIN_RET_KEY_USER_ID = "user_id";
	/**
	 * These are the keys of the map returned by login.
	 */
	String LOGIN_RET_KEY_USER_TOKEN = "token";

	// reset password type
	String USER_PARAM_RESET_PASSWORD_TOKEN = "reset_password_token";
	String USER_PARAM_PASSWORD_CONFIRM = "password_confirmation";

	// change password type
	String USER_PARAM_CURRENT_PASSWORD = "current_password";

	// binding phone number type
	String USER_PARAM_VALIDATION_CODE = "validation_code";

	// -------------------------------------------------------------------

	String USER_KEY_USER = "user";

	/**
	 * These are attribute keys for the params map of update. The nickname is sent under the key
	 * name, not nickname.
	 */
	String USER_ATTR_PHONE_NUMBER = "phone_number";
	String USER_ATTR_NICKNAME = "name";
	String USER_ATTR_GENDER = "gender";
	String USER_ATTR_BIRTHDAY = "birthday";

	/**
	 * This holds the same key string as QUERY_PARAM_PIN_URL in IShopRest.
	 */
	String QUERY_PARAM_PROFILE_PIN_URL = "profile_pin_url";

	/**
	 * These are capitalised values for the USER_ATTR_GENDER entry.
	 */
	String USER_GENDER_MALE = "Male";
	String USER_GENDER_FEMALE = "Female";

	// sign up users
	@POST("/users.json")
	void signup(@QueryMap Map<String, String> params,
			@Query("commit") String commit, Callback<Map<String, Long>> cb);

	/**
	 * The returned map holds Long values, so user_id under SIGNUP_RET_KEY_USER_ID is read as a
	 * Long.
	 */
	@POST("/users.json")
	Map<String, Long> signup(@QueryMap Map<String, String> params,
			@Query("commit") String commit);

	// request a validation phone number code
	@POST("/users/validate.json")
	void getCode(@Query("phone_number") String phone_number,
			@Query("type") String type, Callback<Map<String, String>> cb);

	/**
	 * forgetPassword posts the same two keys to the same path, so the two calls differ only in the
	 * type value passed.
	 */
	@POST("/users/validate.json")
	Map<String, String> getCode(@Query("phone_number") String phone_number,
			@Query("type") String type);

	// request for login
	@POST("/tokens.json")
	void login(@Query("id") long id, @Query("password") String password,
			Callback<Map<String, String>> cb);

	/**
	 * The login overloads share /tokens.json. Java picks between them by the first argument's
	 * type: a long sends id, a String sends phone_number.
	 */
	@POST("/tokens.json")
	Map<String, String> login(@Query("id") long id,
			@Query("password") String password);

	// login using phone number
	@POST("/tokens.json")
	void login(@Query("phone_number") String phone_number,
			@Query("password") String password, Callback<Map<String, String>> cb);

	/**
	 * This blocking phone-number form returns the same String map as the id form.
	 */
	@POST("/tokens.json")
	Map<String, String> login(@Query("phone_number") String phone_number,
			@Query("password") String password);

	/**
	 * Anonymous login sends email instead of an id or phone number.
	 */
	@POST("/tokens.json")
	void loginAnonymous(@Query("email") String email,
			@Query("password") String password, Callback<Map<String, String>> cb);

	@POST("/tokens.json")
	Map<String, String> loginAnonymous(@Query("email") String email,
			@Query("password") String password);

	/**
	 * Partner login adds expires_at, which is passed through as a raw string.
	 */
	@POST("/tokens.json")
	void loginPartner(@Query("email") String email,
			@Query("password") String password,
			@Query("expires_at") String expires_at,
			Callback<Map<String, String>> cb);

	@POST("/tokens.json")
	Map<String, String> loginPartner(@Query("email") String email,
			@Query("password") String password,
			@Query("expires_at") String expires_at);

	// request for logout
	@DELETE("/tokens/{id}.json")
	void logout(@Path("id") long id, @Query("user_token") String token,
			Callback<Map<String, Long>> cb);

	/**
	 * Logout deletes /tokens/{id}.json, so id 7 gives /tokens/7.json. The returned map holds Long
	 * values.
	 */
	@DELETE("/tokens/{id}.json")
	Map<String, Long> logout(@Path("id") long id,
			@Query("user_token") String token);

	// reset password
	@POST("/users.json")
	void resetPassword(@Query("password") String password,
			@Query("password_confirmation") String password_confirmation,
			@Query("reset_password_token") String reset_password_token,
			@Query("user_token") String user_token, Callback<Object> cb);

	/**
	 * This shares POST /users.json with signup and bindPhone and is told apart only by the keys it
	 * sends: password, password_confirmation, reset_password_token and user_token.
	 */
	@POST("/users.json")
	Object resetPassword(@Query("password") String password,
			@Query("password_confirmation") String password_confirmation,
			@Query("reset_password_token") String reset_password_token,
			@Query("user_token") String user_token);

	// request a validation code when user forgets password
	@POST("/users/validate.json")
	void forgetPassword(@Query("phone_number") String phone_number,
			@Query("type") String type, Callback<Map<String, String>> cb);

	/**
	 * This is identical in path and keys to getCode. The caller chooses
	 * VALIDATE_TYPE_VALUE_FORGET_PASSWORD as the type.
	 */
	@POST("/users/validate.json")
	Map<String, String> forgetPassword(@Query("phone_number") String phone_number,
			@Query("type") String type);

	// verify a phone number's validation code
	@POST("/tokens.json")
	void verifyCode(@Query("phone_number") String phone_number,
			@Query("validation_code") String validation_code,
			Callback<Map<String, String>> cb);

	/**
	 * This posts to /tokens.json like login, but sends validation_code in place of password.
	 */
	@POST("/tokens.json")
	Map<String, String> verifyCode(@Query("phone_number") String phone_number,
			@Query("validation_code") String validation_code);

	@POST("/users.json")
	void bindPhone(@Query("phone_number") String phone_number,
			@Query("validation_code") String validation_code,
			@Query("user_token") String user_token, Callback<Map<String, String>> cb);

	/**
	 * This posts the phone number, the code and the current user_token to /users.json, the same
	 * path as signup and resetPassword.
	 */
	@POST("/users.json")
	Map<String, String> bindPhone(@Query("phone_number") String phone_number,
			@Query("validation_code") String validation_code,
			@Query("user_token") String user_token);

	/**
	 * Unlike getCode, this also sends user_token.
	 */
	@POST("/users/validate.json")
	void getBindPhoneCode(@Query("phone_number") String phone_number,
			@Query("type") String type, @Query("user_token") String user_token,
			Callback<Map<String, String>> cb);
	
	@POST("/users/validate.json")
	Map<String, String> getBindPhoneCode(@Query("phone_number") String phone_number,
			@Query("type") String type, @Query("user_token") String user_token);

	/**
	 * Update uses PUT on /users.json. Each params entry, keyed by a USER_ATTR_* string, becomes a
	 * query parameter.
	 */
	@PUT("/users.json")
	void update(@QueryMap Map<String, Object> params,
			@Query("user_token") String user_token, Callback<Object> cb);

	@PUT("/users.json")
	Map<String, String> update(@QueryMap Map<String, Object> params,
			@Query("user_token") String user_token);

	// user's stats
    @GET("/users/{id}/products/likes.json")
    void liked_products(@Path("id") long id, @QueryMap Map<String, Object> params,
                  @Query("only[]") List<String> only,
                  @Query("except[]") List<String> except,
                  @Query("user_token") String token, Callback<ProductCollection> callback);

    /**
     * The per-user list endpoints share one shape. {id} selects the user, params and the only and
     * except lists add query parameters, and the token goes as user_token.
     */
    @GET("/users/{id}/products/likes.json")
    ProductCollection liked_products(@Path("id") long id, @QueryMap Map<String, Object> params,
                               @Query("only[]") List<String> only,
                               @Query("except[]") List<String> except,
                               @Query("user_token") String token);
                               
    /**
     * Product followings come from /products/followings.json, a separate path from likes.
     */
    @GET("/users/{id}/products/followings.json")
    void favorite_products(@Path("id") long id, @QueryMap Map<String, Object> params,
                  @Query("only[]") List<String> only,
                  @Query("except[]") List<String> except,
                  @Query("user_token") String token, Callback<ProductCollection> callback);

    @GET("/users/{id}/products/followings.json")
    ProductCollection favorite_products(@Path("id") long id, @QueryMap Map<String, Object> params,
                               @Query("only[]") List<String> only,
                               @Query("except[]") List<String> except,
                               @Query("user_token") String token);

    /**
     * Shop followings are converted to a ShopCollection rather than a ProductCollection.
     */
    @GET("/users/{id}/shops/followings.json")
    void followed_shops(@Path("id") long id, @QueryMap Map<String, Object> params,
                  @Query("only[]") List<String> only,
                  @Query("except[]") List<String> except,
                  @Query("user_token") String token, Callback<ShopCollection> callback);

    @GET("/users/{id}/shops/followings.json")
    ShopCollection followed_shops(@Path("id") long id, @QueryMap Map<String, Object> params,
                               @Query("only[]") List<String> only,
                               @Query("except[]") List<String> except,
                               @Query("user_token") String token);


    /**
     * Commented products come from /products/commentables.json and share the ProductCollection
     * result type.
     */
    @GET("/users/{id}/products/commentables.json")
    void commented_products(@Path("id") long id, @QueryMap Map<String, Object> params,
                  @Query("only[]") List<String> only,
                  @Query("except[]") List<String> except,
                  @Query("user_token") String token, Callback<ProductCollection> callback);

    @GET("/users/{id}/products/commentables.json")
    ProductCollection commented_products(@Path("id") long id, @QueryMap Map<String, Object> params,
                               @Query("only[]") List<String> only,
                               @Query("except[]") List<String> except,
                               @Query("user_token") String token);

    /**
     * This fetches a single user record by id, converted to User.
     */
    @GET("/users/{id}.json")
    void find(@Path("id") long id, @QueryMap Map<String, Object> params,
    			@Query("only[]") List<String> only,
    			@Query("except[]") List<String> except,
    			@Query("user_token") String token, Callback<User> callback);

	@GET("/users/{id}.json")
    User find(@Path("id") long id, @QueryMap Map<String, Object> params,
                  @Query("only[]") List<String> only,
                  @Query("except[]") List<String> except,
                  @Query("user_token") String token);

	
	
}
