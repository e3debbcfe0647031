/*
 * Represents one shop as a model whose fields carry @Attribute, all but id also @Mutable, plus a
 * @HasMany list of categories. Each static method forwards its call to the ShopResolver singleton.
 * The no-callback-params overloads pass null in place of the params map, so both forms reach the
 * same resolver method. endPoint is read from the SmgClient singleton when the class is first
 * initialized, so SmgClient.getInstance() must work before any Shop member is touched.
 */
package com.evlabex.smg.model;

import com.evlabex.smg.annotations.Attribute;
import com.evlabex.smg.annotations.HasMany;
import com.evlabex.smg.annotations.Mutable;
import com.evlabex.smg.client.SmgClient;
import com.evlabex.smg.collection.CommentCollection;
import com.evlabex.smg.collection.ShopCollection;
import com.evlabex.smg.core.IResolver;
import com.evlabex.smg.core.Model;
import com.evlabex.smg.resolver.ShopResolver;

import java.util.List;
import java.util.Map;

import retrofit.Callback;

public class Shop extends Model {
    public static final String TAG = "Shop";
    /**
     * Evaluated once at class initialization; the field keeps whatever getServerUrl() returned
     * then, so later changes on the client do not reach it.
     */
    public static final String endPoint = SmgClient.getInstance()
            .getServerUrl();

    /**
     * Binds the instance to the shared ShopResolver singleton, the same resolver the static
     * methods use.
     */
    public Shop() {
        super(ShopResolver.getInstance());
    }

    /**
     * Lets a caller attach a different IResolver instead of the ShopResolver singleton.
     */
    public Shop(IResolver resolver) {
        super(resolver);
    }

    @Attribute
    public long id;

    @Attribute
    @Mutable
    public String name;

    @Attribute
    @Mutable
    public String address;

    @Attribute
    @Mutable
    public String latitude;

    @Attribute
    @Mutable
    public String longitude;

    @Attribute
    @Mutable
    public String distance;

    @Attribute
    @Mutable
    public String city;

    @Attribute
    @Mutable
    public String district;

    /**
     * A primitive long, so it reads 0 when no value has been set.
     */
    @Attribute
    @Mutable
    public long mall_id;

    @Attribute
    @Mutable
    public String mall_name;

    @Attribute
    @Mutable
    public String phone1;

    @Attribute
    @Mutable
    public String phone2;

    @Attribute
    @Mutable
    public String phone3;

    @Attribute
    @Mutable
    public String url;

    @Attribute
    @Mutable
    public long user_id;

    @Attribute
    @Mutable
    public long floor_id;

    @Attribute
    @Mutable
    public long follows_count;

    @Attribute
    @Mutable
    public long likes_count;

    @Attribute
    @Mutable
    public long dislikes_count;

    @Attribute
    @Mutable
    public long comments_count;

    @Attribute
    @Mutable
    public long complaints_count;

    @Attribute
    @Mutable
    public long feedbacks_count;

    @Attribute
    @Mutable
    public String description;

    @Attribute
    @Mutable
    public String contact;

    @Attribute
    @Mutable
    public boolean online;

    @Attribute
    @Mutable
    public long company_id;

    @Attribute
    @Mutable
    public String regexp;

    @Attribute
    @Mutable
    public String cid;

    @Attribute
    @Mutable
    public String shop_type;

    @Attribute
    @Mutable
    public boolean certified;

    @Attribute
    @Mutable
    public boolean offlined_by_admin;

    /**
     * Held as a PinUrl object rather than a plain string, unlike url above.
     */
    @Attribute
    @Mutable
    public PinUrl profile_pin_url;

    @Attribute
    @Mutable
    public String created_at;

    @Attribute
    @Mutable
    public String updated_at;

    @HasMany
    public List<Category> categories;

    /**
     * Same as find(shopId, null, callback); the resolver receives a null params map.
     */
    public static Shop find(long shopId, Callback<Shop> callback) {
        return ShopResolver.getInstance().find(shopId, null, callback);
    }

    public static Shop find(long shopId, Map<String,Object> params, Callback<Shop> callback) {
        return ShopResolver.getInstance().find(shopId, params, callback);
    }

    /**
     * Goes through ShopCollection.find with the resolver passed in, rather than calling a method
     * on ShopResolver directly.
     */
    public static ShopCollection where(Map<String,Object> params, Callback<ShopCollection> callback) {
        return ShopCollection.find(ShopResolver.getInstance(), params, callback);
    }

    /**
     * Passes null params; use the three-argument overload to send query parameters.
     */
    public static CommentCollection comments(long shopId, Callback<CommentCollection> callback) {
        return ShopResolver.getInstance().comments(shopId, null, callback);
    }

    public static CommentCollection comments(long shopId, Map<String,Object> params, Callback<CommentCollection> callback) {
        return ShopResolver.getInstance().comments(shopId, params, callback);
    }

    /**
     * Returns nothing; the answer arrives only through the callback, as a String.
     */
    public static void is_follow(long shopId, Callback<String> callback) {
        ShopResolver.getInstance().is_follow(shopId, callback);
    }

    /**
     * Result comes back only through the callback, as a string-to-string map.
     */
    public static void follow(long shopId, Callback<Map<String, String>> callback) {
        ShopResolver.getInstance().follow(shopId, callback);
    }

    /**
     * Mirrors follow: same argument shape, result only through the callback.
     */
    public static void unfollow(long shopId, Callback<Map<String, String>> callback) {
        ShopResolver.getInstance().unfollow(shopId, callback);
    }

    @Override
    public String toString() {
        // getClass() gives the runtime class name, so id 5 and name "Cafe" print as Shop<5, Cafe>,
        // and a subclass prints its own name.
        return getClass().getSimpleName() + "<" + this.id + ", " + this.name + ">";
    }
}
