/*
 * Declares Retrofit calls on the Baidu push channel resource: registering and removing a device
 * channel, setting and deleting tags for a user, and sending pushes. A push can go through the
 * channel resource or through a nearable, product, promotion or shop. Each blocking method runs on
 * the caller's thread and returns the parsed response, and the overload with a trailing Callback
 * is the asynchronous form of the same request. The push variants share one parameter list, so a
 * caller fills the same push_type, message_type, device_type and deploy_status numbers once and
 * picks the endpoint by target. Every value goes out as a query parameter.
 */
package com.evlabex.smg.rest;

import com.evlabex.smg.info.PushMsg;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.DELETE;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

/**
 * Access the resource "/baidu_channels".
 */
public interface IBaiduChannelRest {

    /**
     * The options entries are added as query parameters alongside user_token, and the response is
     * read as a string-to-number map.
     */
    @POST("/baidu_channels.json")
    Map<String, Long> create(@QueryMap Map<String, Object> options,
                                          @Query("user_token") String user_token);

    @POST("/baidu_channels.json")
    void create(@QueryMap Map<String, Object> options,
               @Query("user_token") String user_token,
               Callback<Map<String, Long>> cb);

    /**
     * channel_id is substituted into the URL path rather than the query string.
     */
    @DELETE("/baidu_channels/{id}.json")
    Map<String, Long> delete(@Path("id") String channel_id,
                                            @Query("user_token") String user_token);

    @DELETE("/baidu_channels/{id}.json")
    void delete(@Path("id") String channel_id,
               @Query("user_token") String user_token,
               Callback<Map<String, String>> cb);

    /**
     * tags is sent as a single string parameter named tags, together with the user id it applies
     * to.
     */
    @DELETE("/baidu_channels/delete_tags.json")
    String delete_tags(@Query("tags") String tags,
                        @Query("user_id") String user_id,
                        @Query("user_token") String user_token);

    @DELETE("/baidu_channels/delete_tags.json")
    void delete_tags(@Query("tags") String tags,
                   @Query("user_id") String user_id,
                   @Query("user_token") String user_token,
                   Callback<String> cb);

    /**
     * messages is a PushMsg object placed in a query parameter, so it is sent in its string form.
     * async is a boxed Boolean, so it can be null, in which case Retrofit leaves that parameter
     * out.
     */
    @POST("/baidu_channels/push.json")
    Map<String, String> push(@Query("push_type") int push_type,
                             @Query("message_type") int message_type,
                             @Query("messages") PushMsg messages,
                             @Query("device_type") int device_type,
                             @Query("user_id") String user_id,
                             @Query("tag") String tag,
                             @Query("deploy_status") int deploy_status,
                             @Query("async") Boolean async,
                             @Query("channel_id") String channel_id,
                             @Query("user_token") String user_token);

    @POST("/baidu_channels/push.json")
    void push(@Query("push_type") int push_type,
                  @Query("message_type") int message_type,
                  @Query("messages") PushMsg messages,
                  @Query("device_type") int device_type,
                  @Query("user_id") String user_id,
                  @Query("tag") String tag,
                  @Query("deploy_status") int deploy_status,
                  @Query("async") Boolean async,
                  @Query("channel_id") String channel_id,
                  @Query("user_token") String user_token,
                  Callback<Map<String, String>> cb);

    /**
     * Takes the same push parameters as push, but the target is the nearable whose id fills the
     * path. Unlike the product, promotion and shop variants below, this one has no user_token
     * parameter.
     */
    @POST("/nearables/{id}/push.json")
    void push_nearable(@Path("id") String id,
                      @Query("push_type") int push_type,
                      @Query("message_type") int message_type,
                      @Query("messages") PushMsg messages,
                      @Query("device_type") int device_type,
                      @Query("user_id") String user_id,
                      @Query("tag") String tag,
                      @Query("deploy_status") int deploy_status,
                      @Query("async") Boolean async,
                      @Query("channel_id") String channel_id,
                      Callback<Map<String, Long>> cb);

    /**
     * The product, promotion and shop pushes differ only in the path segment that names the target
     * and the id placed in it.
     */
    @POST("/products/{id}/push.json")
    void push_product(@Path("id") String id,
                      @Query("push_type") int push_type,
                      @Query("message_type") int message_type,
                      @Query("messages") PushMsg messages,
                      @Query("device_type") int device_type,
                      @Query("user_id") String user_id,
                      @Query("tag") String tag,
                      @Query("deploy_status") int deploy_status,
                      @Query("async") Boolean async,
                      @Query("channel_id") String channel_id,
                      @Query("user_token") String user_token,
                      Callback<Map<String, Long>> cb);

    @POST("/promotions/{id}/push.json")
    void push_promotion(@Path("id") String id,
                      @Query("push_type") int push_type,
                      @Query("message_type") int message_type,
                      @Query("messages") PushMsg messages,
                      @Query("device_type") int device_type,
                      @Query("user_id") String user_id,
                      @Query("tag") String tag,
                      @Query("deploy_status") int deploy_status,
                      @Query("async") Boolean async,
                      @Query("channel_id") String channel_id,
                      @Query("user_token") String user_token,
                      Callback<Map<String, Long>> cb);

    @POST("/shops/{id}/push.json")
    void push_shop(@Path("id") String id,
                          @Query("push_type") int push_type,
                          @Query("message_type") int message_type,
                          @Query("messages") PushMsg messages,
                          @Query("device_type") int device_type,
                          @Query("user_id") String user_id,
                          @Query("tag") String tag,
                          @Query("deploy_status") int deploy_status,
                          @Query("async") Boolean async,
                          @Query("channel_id") String channel_id,
                          @Query("user_token") String user_token,
                          Callback<Map<String, Long>> cb);

    /**
     * Counterpart of delete_tags with the same three parameters, sent as a POST instead of a
     * DELETE.
     */
    @POST("/baidu_channels/set_tags.json")
    String set_tags(@Query("tags") String tags,
                          @Query("user_id") String user_id,
                          @Query("user_token") String user_token);

    @POST("/baidu_channels/set_tags.json")
    void set_tags(@Query("tags") String tags,
                 @Query("user_id") String user_id,
                 @Query("user_token") String user_token,
                 Callback<String> cb);


}
