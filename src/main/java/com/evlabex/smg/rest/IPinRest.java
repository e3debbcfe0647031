/*
 * Declares Retrofit calls for pins: listing and fetching them, uploading a new pin with an image,
 * updating its fields and deleting it, each in blocking and Callback forms. A pin is tied to
 * another object by pinable_id and pinable_type, where the type is one of the PINABLE_TYPE_VALUE_
 * constants. create is the only multipart call: its image travels in the request body while the
 * other fields stay in the query string.
 */
package com.evlabex.smg.rest;

import com.evlabex.smg.collection.PinCollection;
import com.evlabex.smg.model.Pin;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;
import retrofit.mime.TypedFile;

public interface IPinRest {

    public static final String PIN_TYPE_THUMB = "image_thumb";

    public static final String PIN_TYPE_MEDIUM = "image_medium";

    public static final String PIN_TYPE_ORIGIN = "image_origin";

    public static final String PINABLE_TYPE_VALUE_PRODUCT = "Product";

    public static final String PINABLE_TYPE_VALUE_SHOP = "Shop";

    public static final String PINABLE_TYPE_VALUE_USER = "User";

    public static final String PINABLE_TYPE_VALUE_AD = "Ad";

    public static final String PINABLE_TYPE_VALUE_MALL = "Mall";

    public static final String PINABLE_TYPE_VALUE_NEARABLE = "Nearable";

    /**
     * Key to use in the options map of where to filter pins by one of the PINABLE_TYPE_VALUE_
     * values.
     */
    public static final String QUERY_PARAM_PINABLE_TYPE = "pinable_type";


    /**
     * options is String-to-String here, so every filter value must already be a string.
     */
    @GET("/pins.json")
    PinCollection where(@QueryMap Map<String, String> options,
                                          @Query("user_token") String user_token);

    @GET("/pins.json")
    void where(@QueryMap Map<String, String> options,
               @Query("user_token") String user_token,
              Callback<PinCollection> cb);

    @GET("/pins/{id}.json")
    Pin find(@Path("id") long id,
             @QueryMap Map<String, String> options,
             @Query("user_token") String user_token);

    @GET("/pins/{id}.json")
    void find(@Path("id") long id,
             @QueryMap Map<String, String> options,
             @Query("user_token") String user_token,
             Callback<Pin> cb);

    @Multipart
    @POST("/pins.json")
    Pin create(@Query("pinable_id") long pinable_id,
                        @Query("pinable_type") String pinable_type,
                        @Query("description") String description,
                        @Part("image") TypedFile image,
                        @Query("user_token") String user_token);

    @Multipart
    @POST("/pins.json")
    void create(@Query("pinable_id") long pinable_id,
               @Query("pinable_type") String pinable_type,
               @Query("description") String description,
               @Part("image") TypedFile image,
               @Query("user_token") String user_token,
               Callback<Pin> cb);

    /**
     * Only the entries given in options are sent, along with user_token, and the id in the path
     * picks the pin. Unlike where and find, this options map takes Object values.
     */
    @PUT("/pins/{id}.json")
    Map<String, Long> update(@Path("id") long id,
                             @QueryMap Map<String, Object> options,
                            @Query("user_token") String user_token);

    @PUT("/pins/{id}.json")
    void update(@Path("id") long id,
               @QueryMap Map<String, Object> options,
               @Query("user_token") String user_token,
               Callback<Map<String, Long>> cb);

    /**
     * The response is read as a string-to-number map.
     */
    @DELETE("/pins/{id}.json")
    Map<String, Long> delete(@Path("id") long id,
                            @Query("user_token") String user_token);

    @DELETE("/pins/{id}.json")
    void delete(@Path("id") long id,
               @Query("user_token") String user_token,
               Callback<Map<String, Long>> cb);
}
