/*
 * Declares the Retrofit endpoints for app-level calls: fetching ads as a pin collection, filing
 * complaints and checking the app version. Each call comes in two forms: a blocking method that
 * returns the parsed body on the caller's thread, and a void overload that takes a Callback. The
 * string constants are the values callers pass for the app, platform and complaintable type query
 * parameters, plus the key read from a complaint response.
 */
package com.evlabex.smg.rest;

import com.evlabex.smg.collection.PinCollection;
import com.evlabex.smg.model.App;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface IAppRest {
    public static final String APP_VALUE_ANDROID_BE = "android-be";
    public static final String APP_VALUE_ANDROID_CE = "android-ce";
    public static final String APP_VALUE_IOS_BE = "ios-be";
    public static final String APP_VALUE_IOS_CE = "ios-ce";

    public static final String PLATFORM_VALUE_ANDROID = "android";
    public static final String PLATFORM_VALUE_IOS = "ios";

    /**
     * Every entry of options becomes its own query parameter on the ads request, so the caller
     * decides which filters are sent.
     */
    @GET("/ads.json")
    PinCollection ads(@QueryMap Map<String, Object> options);

    @GET("/ads.json")
    void ads(@QueryMap Map<String, Object> options, Callback<PinCollection> cb);

    /**
     * Even though this is a POST, all fields travel as URL query parameters rather than in a
     * request body.
     */
    @POST("/complaints.json")
    Map<String, Long> complaint(@Query("complaintable_id") long complaintable_id,
                                      @Query("complaintable_type") String complaintable_type,
                                      @Query("text") String text,
                                      @Query("platform") String platform,
                                      @Query("phone_number") String phone_number,
                                      @Query("user_token") String user_token);

    @POST("/complaints.json")
    void complaint(@Query("complaintable_id") long complaintable_id,
                 @Query("complaintable_type") String complaintable_type,
                 @Query("text") String text,
                 @Query("platform") String platform,
                 @Query("phone_number") String phone_number,
                 @Query("user_token") String user_token,
                 Callback<Map<String, Long>> cb);

    /**
     * Values for complaintable_type that say which kind of object complaintable_id refers to.
     */
    public static final String COMPLAINTABLE_TYPE_USER = "User";
    public static final String COMPLAINTABLE_TYPE_SHOP = "Shop";
    public static final String COMPLAINTABLE_TYPE_PRODUCT = "Product";
    public static final String COMPLAINTABLE_TYPE_PROMOTION = "Promotion";
    public static final String COMPLAINTABLE_TYPE_BEACON = "Beacon";

    /**
     * Key in the map returned by complaint.
     */
    public static final String COMPLAINT_RET_ID = "complaint_id";


    /**
     * app takes one of the APP_VALUE_ constants and platform one of the PLATFORM_VALUE_ constants.
     */
    @GET("/v1/apis/app_version.json")
    App version(@Query("app") String app,
                @Query("platform") String platform,
                @Query("os_version") String os_version);

    @GET("/v1/apis/app_version.json")
    void version(@Query("app") String app,
             @Query("platform") String platform,
             @Query("os_version") String os_version,
             Callback<App> cb);

}
