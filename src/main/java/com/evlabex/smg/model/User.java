/*
 * Represents one user as a model of profile fields, counters and sign-in data, with static methods
 * that each forward to the UserResolver singleton. The methods cover phone verification codes,
 * password reset, several login forms, logout, lookup and update, and lists of followed shops and
 * favorited, liked or commented products. Most come as a pair: one overload returns the resolver's
 * map directly, the other returns nothing and delivers the result through a callback. update takes
 * no user id or token; it reads the token from UserToken at call time. endPoint is read from the
 * SmgClient singleton when the class is first initialized.
 */
package com.evlabex.smg.model;

import com.evlabex.smg.annotations.Attribute;
import com.evlabex.smg.annotations.Mutable;
import com.evlabex.smg.client.SmgClient;
import com.evlabex.smg.collection.ProductCollection;
import com.evlabex.smg.collection.ShopCollection;
import com.evlabex.smg.core.Model;
import com.evlabex.smg.helper.UserToken;
import com.evlabex.smg.resolver.UserResolver;

import java.util.List;
import java.util.Map;

import retrofit.Callback;

public class User extends Model {
    public static final String TAG = "User";
    public static final String endPoint = SmgClient.getInstance()
            .getServerUrl();

    /**
     * A String here, although find, login and logout take the id as a long.
     */
    @Attribute
    public String id;

    @Attribute
    @Mutable
    public String name;

    @Attribute
    public String avatar_url;

    @Attribute
    @Mutable
    public String gender;

    @Attribute
    @Mutable
    public String phone_number;

    @Attribute
    @Mutable
    public String birthday;

    @Attribute
    @Mutable
    public String email;

    @Attribute
    @Mutable
    public String location;

    @Attribute
    @Mutable
    public String latitude;

    @Attribute
    @Mutable
    public String longitude;

    /**
     * Kept as a String attribute, separate from the roles list further down.
     */
    @Attribute
    @Mutable
    public String roles_mask;

    /**
     * A boxed Boolean initialised to false, so it starts false rather than null; the int counters
     * below start at 0.
     */
    @Attribute
    public Boolean offlined_by_admin = false;

    @Attribute
    public int complains_count;

    @Attribute
    public int follows_count;

    @Attribute
    public int bonus;

    @Attribute
    public String created_at;

    @Attribute
    public String updated_at;

    @Attribute
    public String last_sign_in_at;

    @Attribute
    public String last_sign_in_ip;

    /**
     * Stored as a String, not a number like the other counters.
     */
    @Attribute
    public String sign_in_count;

    public PinUrl profile_pin_url;

    public List<String> roles;

    /**
     * Returns the resolver's map directly; the overload below delivers the same map only through
     * the callback.
     */
    public static Map<String, String> getSignUpCode(String phoneNumber) {
        return UserResolver.getInstance().getSignUpCode(phoneNumber);
    }

    public static void getSignUpCode(String phoneNumber, Callback<Map<String, String>> callback) {
        UserResolver.getInstance().getSignUpCode(phoneNumber, callback);
    }

    /**
     * Same pairing as getSignUpCode: direct return here, callback form next.
     */
    public static Map<String, String> forgetPassword(String phoneNumber) {
        return UserResolver.getInstance().forgetPassword(phoneNumber);
    }

    public static void forgetPassword(String phoneNumber, Callback<Map<String, String>> callback) {
        UserResolver.getInstance().forgetPassword(phoneNumber, callback);
    }

    public static Map<String, String> getBindPhoneCode(String phoneNumber) {
        return UserResolver.getInstance().getBindPhoneCode(phoneNumber);
    }

    public static void getBindPhoneCode(String phoneNumber, Callback<Map<String, String>> callback) {
        UserResolver.getInstance().getBindPhoneCode(phoneNumber, callback);
    }

    /**
     * Takes the new password first and the current one second; only a callback form exists.
     */
    public static void resetPassword(String password, String currentPassword, Callback<Object> callback) {
        UserResolver.getInstance().resetPassword(password, currentPassword, callback);
    }

    /**
     * Token comes first, then the new password; an alternative to resetPassword when the current
     * password is not given.
     */
    public static void resetPasswordWithToken(String token, String password, Callback<Object> callback) {
        UserResolver.getInstance().resetPasswordWithToken(token, password, callback);
    }

    /**
     * Sends the phone number together with the code and returns the resolver's map.
     */
    public static Map<String, String> verifyCode(String phoneNumber, String code) {
        return UserResolver.getInstance().verifyCode(phoneNumber, code);
    }

    public static void verifyCode(String phoneNumber, String code, Callback<Map<String, String>> callback) {
        UserResolver.getInstance().verifyCode(phoneNumber, code, callback);
    }

    /**
     * Sends the phone number and its password to the resolver.
     */
    public static Map<String, String> bindPhone(String phoneNumber, String phonePassword) {
        return UserResolver.getInstance().bindPhone(phoneNumber, phonePassword);
    }

    public static void bindPhone(String phoneNumber, String phonePassword, Callback<Map<String, String>> callback) {
        UserResolver.getInstance().bindPhone(phoneNumber, phonePassword, callback);
    }

    /**
     * Returns Map<String, Long>, unlike the string-valued maps of the other calls here.
     */
    public static Map<String, Long> signup(Map<String, String> params) {
        return UserResolver.getInstance().signup(params);
    }

    public static void signup(Map<String, String> params, Callback<Map<String, Long>> callback) {
        UserResolver.getInstance().signup(params, callback);
    }

    /**
     * Overloads differ by the first parameter's type: login(5, "pw") widens 5 to long and picks
     * this id form, while login("555", "pw") picks the phone form below.
     */
    public static Map<String, String> login(long id, String password) {
        return UserResolver.getInstance().login(id, password);
    }

    public static void login(long id, String password, Callback<Map<String, String>> callback) {
        UserResolver.getInstance().login(id, password, callback);
    }

    public static Map<String, String> login(String phoneNumber, String password) {
        return UserResolver.getInstance().login(phoneNumber, password);
    }

    public static void login(String phoneNumber, String password, Callback<Map<String, String>> callback) {
        UserResolver.getInstance().login(phoneNumber, password, callback);
    }

    /**
     * expiresAt is passed on as a String, unparsed.
     */
    public static Map<String, String> loginPartner(String email, String password, String expiresAt) {
        return UserResolver.getInstance().loginPartner(email, password, expiresAt);
    }

    public static void loginPartner(String email, String password, String expiresAt, Callback<Map<String, String>> callback) {
        UserResolver.getInstance().loginPartner(email, password, expiresAt, callback);
    }

    /**
     * Takes a uid string rather than a phone number or numeric id.
     */
    public static Map<String, String> loginAnonymous(String uid, String password) {
        return UserResolver.getInstance().loginAnonymous(uid, password);
    }

    public static void loginAnonymous(String uid, String password, Callback<Map<String, String>> callback) {
        UserResolver.getInstance().loginAnonymous(uid, password, callback);
    }

    /**
     * Needs both the numeric id and the authentication token, and returns a map of Long values.
     */
    public static Map<String, Long> logout(long id, String authenticationToken) {
        return UserResolver.getInstance().logout(id, authenticationToken);
    }

    public static void logout(long id, String authenticationToken, Callback<Map<String, Long>> callback) {
        UserResolver.getInstance().logout(id, authenticationToken, callback);
    }

    /**
     * Uses the generic Model.find with an explicit <User> type argument; the overload below goes
     * through the resolver's own find so it can pass params.
     */
    public static User find(long id, Callback<User> callback) {
        return Model.<User>find(UserResolver.getInstance(), id, callback);
    }

    public static User find(long id, Map<String, Object> params, Callback<User> callback) {
        return UserResolver.getInstance().find(id, params, callback);
    }

    /**
     * The token comes from UserToken.getUserToken() at the moment of the call, so the caller
     * passes only the fields to change.
     */
    public static void update(Map<String, Object> params, Callback<Object> callback) {
        UserResolver.getInstance().update(params, UserToken.getUserToken(), callback);
    }

    /**
     * Same as the params overload with a null params map.
     */
    public static ShopCollection followedShops(long id, Callback<ShopCollection> callback) {
        return UserResolver.getInstance().followedShops(id, null, callback);
    }

    public static ShopCollection followedShops(long id, Map<String,Object> params, Callback<ShopCollection> callback) {
        return UserResolver.getInstance().followedShops(id, params, callback);
    }

    /**
     * Passes null params; the next overload sends query parameters.
     */
    public static ProductCollection favoriteProducts(long id, Callback<ProductCollection> callback) {
        return UserResolver.getInstance().favoriteProducts(id, null, callback);
    }

    public static ProductCollection favoriteProducts(long id, Map<String,Object> params, Callback<ProductCollection> callback) {
        return UserResolver.getInstance().favoriteProducts(id, params, callback);
    }

    /**
     * Passes null params, like the other short overloads.
     */
    public static ProductCollection likedProducts(long id, Callback<ProductCollection> callback) {
        return UserResolver.getInstance().likedProducts(id, null, callback);
    }

    public static ProductCollection likedProducts(long id, Map<String,Object> params, Callback<ProductCollection> callback) {
        return UserResolver.getInstance().likedProducts(id, params, callback);
    }

    /**
     * Same pattern: null params here, explicit params in the next overload.
     */
    public static ProductCollection commentedProducts(long id, Callback<ProductCollection> callback) {
        return UserResolver.getInstance().commentedProducts(id, null, callback);
    }

    public static ProductCollection commentedProducts(long id, Map<String,Object> params, Callback<ProductCollection> callback) {
        return UserResolver.getInstance().commentedProducts(id, params, callback);
    }

    @Override
    public String toString() {
        // Uses the runtime class name, so id "abc" and name "Ann" print as User<abc, Ann>.
        return getClass().getSimpleName() + "<" + this.id + ", " + this.name + ">";
    }
}
