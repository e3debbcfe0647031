/*
 * Product model with record fields and related followers, pins, tags and comments. Its static
 * helpers go through the ProductResolver singleton for lookup, listing, comments, ratings and
 * follow state. The like, dislike and cancel helpers all call rating with a fixed string, while
 * my_rating and is_follow read the current state. Like Nearable, an instance can push a PushMsg
 * for its own id.
 */
package com.evlabex.smg.model;

import com.evlabex.smg.annotations.Attribute;
import com.evlabex.smg.annotations.HasMany;
import com.evlabex.smg.annotations.Mutable;
import com.evlabex.smg.callback.PostResponseCallback;
import com.evlabex.smg.client.SmgClient;
import com.evlabex.smg.collection.CommentCollection;
import com.evlabex.smg.collection.ProductCollection;
import com.evlabex.smg.core.IResolver;
import com.evlabex.smg.core.Model;
import com.evlabex.smg.core.RestResolver;
import com.evlabex.smg.info.PushMsg;
import com.evlabex.smg.interfaces.IPushable;
import com.evlabex.smg.resolver.ProductResolver;

import java.util.List;
import java.util.Map;

import retrofit.Callback;

public class Product extends Model implements IPushable<Product> {
    final static public String logLevel = "";
    /**
     * Fixed at class load from SmgClient's server URL, so later URL changes do not reach it.
     */
    final static public String endPoint = SmgClient.getInstance().getServerUrl();

    public Product(){super(ProductResolver.getInstance());}

    public Product(IResolver resolver) { super(resolver);}

    @Attribute
    public long id;
    @Attribute
    public long created_by;
    @Attribute
    public long updated_by;

    @Attribute @Mutable
    public String name;
    @Attribute @Mutable
    public String description;
    @Attribute @Mutable
    public String price;
    @Attribute @Mutable
    public String reference_price;
    @Attribute @Mutable
    public String category;
    @Attribute @Mutable
    public String location;

    @Attribute @Mutable
    public String company_id;
    @Attribute @Mutable
    public String shop_id;
    @Attribute @Mutable
    public String beacon_id;

    @Attribute @Mutable
    public String start_at;
    @Attribute @Mutable
    public String end_at;

    @Attribute @Mutable
    public Boolean personal;

    @Attribute @Mutable
    public String longitude;
    @Attribute @Mutable
    public String latitude;

    @Attribute
    public String qrcode;

    @HasMany
    public List<User> followers;

    @HasMany
    public List<Pin> pins;

    @HasMany
    public List<Tag> tags;

    /**
     * online is a boxed Boolean that can be null, whereas offlined_by_admin is a primitive that
     * defaults to false.
     */
    @Attribute @Mutable
    public Boolean online;

    @Attribute
    public boolean offlined_by_admin;

    public String distance;

    @Attribute
    public String barcode;

    public PinUrl profile_pin_url;

    @Attribute
    public String updated_at;
    @Attribute
    public String created_at;
    @Attribute
    public int follows_count;
    @Attribute
    public int feedbacks_count;
    @Attribute
    public int comments_count;
    @Attribute
    public int likes_count;
    @Attribute
    public int dislikes_count;
    @Attribute
    public int complaints_count;

    @Attribute
    public boolean delta;

    @HasMany
    public CommentCollection comments;


    public String shop_name;

    public String shop_type;

    public String created_by_name;

    @Override
    public String toString(){
        return getClass().getSimpleName()+"<"+this.id+", "+this.name+">";
    }

    /**
     * Requires the resolver to be a RestResolver; the cast throws ClassCastException otherwise. It
     * sends id, which is 0 if never set, with a PostResponseCallback wrapping this product.
     */
    @Override
    public void push(String channel_id, PushMsg msg) {
        ((RestResolver) getResolver()).push(id, channel_id, msg, new PostResponseCallback<Product>(this));
    }

    /**
     * Equivalent to the params overload called with null params.
     */
    static public Product find(long id, Callback<Product> callback) {
        return ProductResolver.getInstance().find(id, null, callback);
    }

    static public Product find(long id, Map<String, Object> params, Callback<Product> callback) {
        return ProductResolver.getInstance().find(id, params, callback);
    }

    static public ProductCollection where(Map<String, Object> con, Callback<ProductCollection> cb) {
        return ProductCollection.find(ProductResolver.getInstance(), con, cb);
    }

    /**
     * Fetches the comments for the given product id with no extra params; the overload below
     * forwards its params map as given.
     */
    static public CommentCollection comments(long id, Callback<CommentCollection> callback) {
        return ProductResolver.getInstance().comments(id, null, callback);
    }

    static public CommentCollection comments(long id, Map<String, Object> params, Callback<CommentCollection> callback) {
        return ProductResolver.getInstance().comments(id, params, callback);
    }

    /**
     * like and dislike differ only in the rating string they send: "5" and "1" respectively.
     */
    static public void like(long id, Callback<Map<String, String>> callback_on_success) {
        ProductResolver.getInstance().rating(id, "5", callback_on_success);
    }

    static public void dislike(long id, Callback<Map<String, String>> callback_on_success) {
        ProductResolver.getInstance().rating(id, "1", callback_on_success);
    }

    /**
     * Sends the literal string "nil" as the rating, not a Java null.
     */
    static public void cancel_rating(long id, Callback<Map<String, String>> callback_on_success) {
        ProductResolver.getInstance().rating(id, "nil", callback_on_success);
    }

    static public void my_rating(long id, Callback<Map<String, String>> callback_on_success) {
        ProductResolver.getInstance().my_rating(id, callback_on_success);
    }

    /**
     * The result arrives as a plain String, unlike the maps that follow and unfollow deliver.
     */
    static public void is_follow(long id, Callback<String> callback_on_success) {
        ProductResolver.getInstance().is_follow(id, callback_on_success);
    }

    static public void follow(long id, Callback<Map<String, String>> callback_on_success) {
        ProductResolver.getInstance().follow(id, callback_on_success);
    }

    static public void unfollow(long id, Callback<Map<String, String>> callback_on_success) {
        ProductResolver.getInstance().unfollow(id, callback_on_success);
    }
}
