/*
 * Declares the Retrofit calls on products: filtered listing, lookup, create, update and delete,
 * the product's comments, following, ratings and pushes. Every operation comes as a blocking
 * method that returns the parsed body and a void overload. The overload's last argument is a
 * Callback, or for listing a CollectionResponseCallback typed to the collection and Product. The
 * QUERY_PARAM_ constants are keys callers put in the options maps, the RET_KEY constants are keys
 * read from rating responses, and the RATING_VALUE_ constants are the strings sent to rating.
 */
package com.evlabex.smg.rest;

import com.evlabex.smg.callback.CollectionResponseCallback;
import com.evlabex.smg.collection.CommentCollection;
import com.evlabex.smg.collection.ProductCollection;
import com.evlabex.smg.model.Product;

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

/**
 * Access the resource "/products".
 */
public interface IProductRest {

    public final static String QUERY_PARAM_END_AT = "end_at";

    public final static String QUERY_PARAM_START_AT = "start_at";

    public static final String QUERY_PARAM_CREATED_AT = "created_at";

    public static final String QUERY_PARAM_SHOP_ID = "shop_id";

    public static final String QUERY_PARAM_MALL_ID = "mall_id";

    public static final String QUERY_PARAM_IS_BANNER = "is_banner";

    public final static String QUERY_PARAM_PRICE = "price";

    public final static String QUERY_PARAM_REFERENCE_PRICE = "reference_price";

    public static final String QUERY_PARAM_LIKES_COUNT = "likes_count";

    public static final String QUERY_PARAM_SHOP_NAME = "shop_name";

    public static final String QUERY_PARAM_COMMENTS = "comments";

    public static final String QUERY_PARAM_PINS = "pins";

    public static final String QUERY_PARAM_COMMENTS_COUNT = "comments_count";

    public static final String QUERY_PARAM_PROFILE_PIN_URL = "profile_pin_url";

    /**
     * Key in the map returned by my_rating that holds the current user's rating string.
     */
    public static final String MY_RATING_RET_KEY_RATING = "rating";

    /**
     * Keys under which the counts appear in the map returned by rating.
     */
    public static final String RATING_RET_KEY_DISLIKES_COUNT = "dislikes_count";

    public static final String RATING_RET_KEY_LIKES_COUNT = "likes_count";

    /**
     * Ratings are strings, not numbers: "5" marks a like and "1" a dislike.
     */
    public static final String RATING_VALUE_LIKES = "5";

    public static final String RATING_VALUE_DISLIKES = "1";

    /**
     * The literal text nil is what clears a rating. Passing Java null instead would make Retrofit
     * leave the rating parameter out of the request entirely.
     */
    public static final String RATING_VALUE_CANNEL = "nil";

    /**
     * Each list is sent as a repeated bracketed parameter: for example, shops [3, 7] yields
     * shops[]=3&shops[]=7. The price list fills price_between[], so [10.0, 50.0] is sent as two
     * price_between[] values. A null list leaves that filter out, while scalar filters such as
     * QUERY_PARAM_SHOP_ID go in options.
     */
    @GET("/products.json")
    ProductCollection where(@QueryMap Map<String, Object> options,
                                    @Query("shops[]") List<Long> shops,
                                    @Query("users[]") List<Long> users,
                                    @Query("tags[]") List<Integer> tags,
                                    @Query("beacon_uuid[]") List<String> beacon_uuid,
                                    @Query("cities[]") List<String> cities,
                                    @Query("categories[]") List<String> categories,
                                    @Query("price_between[]") List<Float> price,
                                    @Query("only[]") List<String> only,
                                    @Query("except[]") List<String> except,
                                    @Query("user_token") String user_token);

    /**
     * Asynchronous twin of where with the same parameters. Its callback is a
     * CollectionResponseCallback typed to ProductCollection and Product.
     */
    @GET("/products.json")
    void where(@QueryMap Map<String, Object> options,
              @Query("shops[]") List<Long> shops,
              @Query("users[]") List<Long> users,
              @Query("tags[]") List<Integer> tags,
              @Query("beacon_uuid[]") List<String> beacon_uuid,
              @Query("cities[]") List<String> cities,
              @Query("categories[]") List<String> categories,
              @Query("price_between[]") List<Float> price,
              @Query("only[]") List<String> only,
              @Query("except[]") List<String> except,
              @Query("user_token") String user_token,
              CollectionResponseCallback<ProductCollection, Product> cb);

    /**
     * Lists the comments of the product whose id fills the path. options, only and except shape
     * the result the same way as in find.
     */
    @GET("/products/{id}/comments.json")
    CommentCollection comments(@Path("id") long id,
                                                @QueryMap Map<String, Object> options,
                                                @Query("only[]") List<String> only,
                                                @Query("except[]") List<String> except,
                                                @Query("user_token") String user_token);

    @GET("/products/{id}/comments.json")
    void comments(@Path("id") long id,
                   @QueryMap Map<String, Object> options,
                   @Query("only[]") List<String> only,
                   @Query("except[]") List<String> except,
                   @Query("user_token") String user_token,
                   Callback<CommentCollection> cb);

    /**
     * Every product field comes from the options map, and the response is read as a
     * string-to-number map.
     */
    @POST("/products.json")
    Map<String, Long> create(@QueryMap Map<String, Object> options,
                             @Query("user_token") String user_token);

    @POST("/products.json")
    void create(@QueryMap Map<String, Object> options,
               @Query("user_token") String user_token,
               Callback<Map<String, Long>> cb);

    @DELETE("/products/{id}.json")
    Map<String, Long> delete(@Path("id") long id,
                              @Query("user_token") String user_token);

    @DELETE("/products/{id}.json")
    void delete(@Path("id") long id,
               @Query("user_token") String user_token,
               Callback<Map<String, Long>> cb);

    /**
     * only and except narrow which fields come back, and each element becomes its own only[] or
     * except[] parameter.
     */
    @GET("/products/{id}.json")
    Product find(@Path("id") long id,
                  @QueryMap Map<String, Object> options,
                  @Query("only[]") List<String> only,
                  @Query("except[]") List<String> except,
                  @Query("user_token") String user_token);

    @GET("/products/{id}.json")
    void find(@Path("id") long id,
               @QueryMap Map<String, Object> options,
               @Query("only[]") List<String> only,
               @Query("except[]") List<String> except,
               @Query("user_token") String user_token,
               Callback<Product> cb);

    /**
     * follow and is_follow share one path, and only the HTTP method tells them apart: POST
     * follows, GET asks. unfollow uses a separate path with DELETE.
     */
    @POST("/products/{id}/follow.json")
    Map<String, String> follow(@Path("id") long id,
                                               @Query("user_token") String user_token);

    @POST("/products/{id}/follow.json")
    void follow(@Path("id") long id,
               @Query("user_token") String user_token,
               Callback<Map<String, String>> cb);

    /**
     * The raw response is returned as a String rather than parsed into a map.
     */
    @GET("/products/{id}/follow.json")
    String is_follow(@Path("id") long id,
                         @Query("user_token") String user_token);

    @GET("/products/{id}/follow.json")
    void is_follow(@Path("id") long id,
                  @Query("user_token") String user_token,
                  Callback<String> cb);

    /**
     * The returned map holds the caller's rating under MY_RATING_RET_KEY_RATING.
     */
    @GET("/products/{id}/my_rating.json")
    Map<String, String> my_rating(@Path("id") long id,
                                                  @Query("user_token") String user_token);

    @GET("/products/{id}/my_rating.json")
    void my_rating(@Path("id") long id,
                  @Query("user_token") String user_token,
                  Callback<Map<String, String>> cb);

    /**
     * Every push field is a string here. The product push in IBaiduChannelRest reaches the same
     * path with ints, a PushMsg and more parameters.
     */
    @POST("/products/{id}/push.json")
    Map<String, Long> push(@Path("id") long id,
                                               @Query("user_id") String user_id,
                                               @Query("push_type") String push_type,
                                               @Query("tag") String tag,
                                               @Query("message_type") String message_type,
                                               @Query("message") String message,
                                               @Query("user_token") String user_token);

    @POST("/products/{id}/push.json")
    void push(@Path("id") long id,
                 @Query("user_id") String user_id,
                 @Query("push_type") String push_type,
                 @Query("tag") String tag,
                 @Query("message_type") String message_type,
                 @Query("message") String message,
                 @Query("user_token") String user_token,
                 Callback<Map<String, Long>> cb);

    /**
     * rating takes one of the RATING_VALUE_ constants, and RATING_VALUE_CANNEL clears an earlier
     * rating.
     */
    @POST("/products/{id}/rating.json")
    Map<String, String> rating(@Path("id") long id,
                                               @Query("rating") String rating,
                                               @Query("user_token") String user_token);

    @POST("/products/{id}/rating.json")
    void rating(@Path("id") long id,
               @Query("rating") String rating,
               @Query("user_token") String user_token,
               Callback<Map<String, String>> cb);

    @DELETE("/products/{id}/unfollow.json")
    Map<String, String> unfollow(@Path("id") long id,
                                                 @Query("user_token") String user_token);

    @DELETE("/products/{id}/unfollow.json")
    void unfollow(@Path("id") long id,
                 @Query("user_token") String user_token,
                 Callback<Map<String, String>> cb);

    /**
     * Only the entries in options are sent as changes, with the id in the path choosing the
     * product.
     */
    @PUT("/products/{id}.json")
    Map<String, Long> update(@Path("id") long id,
                                               @QueryMap Map<String, Object> options,
                                               @Query("user_token") String user_token);

    @PUT("/products/{id}.json")
    void update(@Path("id") long id,
               @QueryMap Map<String, Object> options,
               @Query("user_token") String user_token,
               Callback<Map<String, Long>> cb);
}
