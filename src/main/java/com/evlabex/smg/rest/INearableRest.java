/*
 * Declares Retrofit calls that fetch one nearable by id and send a push about it, each in blocking
 * and Callback forms. The query_mode constants are a key and its two values for the options map of
 * find. push here takes every field as a string and a single message. The nearable push in
 * IBaiduChannelRest uses the same path but takes numbers and a PushMsg.
 */
package com.evlabex.smg.rest;

import com.evlabex.smg.model.Nearable;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface INearableRest {

    /**
     * Key to put in options with QUERY_MODE_VALUE_LIST or QUERY_MODE_VALUE_DETAIL as its value.
     */
    public static final String QUERY_PARAM_QUERY_MODE = "query_mode";
    public static final String QUERY_MODE_VALUE_LIST = "list";
    public static final String QUERY_MODE_VALUE_DETAIL = "detail";

    /**
     * only and except are sent as repeated only[] and except[] parameters, one per list element.
     */
    @GET("/nearables/{id}.json")
    Nearable find(@Path("id") long id,
                  @QueryMap Map<String, Object> options,
                  @Query("only[]") List<String> only,
                  @Query("except[]") List<String> except,
                  @Query("user_token") String user_token);

    @GET("/nearables/{id}.json")
    void find(@Path("id") long id,
             @QueryMap Map<String, Object> options,
             @Query("only[]") List<String> only,
             @Query("except[]") List<String> except,
             @Query("user_token") String user_token,
             Callback<Nearable> cb);

    /**
     * The id fills the path and the other fields are added as query parameters. The response is
     * read as a string-to-number map.
     */
    @POST("/nearables/{id}/push.json")
    Map<String, Long> push(@Path("id") long id,
                                               @Query("user_id") String user_id,
                                               @Query("push_type") String push_type,
                                               @Query("tag") String tag,
                                               @Query("message_type") String message_type,
                                               @Query("message") String message,
                                               @Query("user_token") String user_token);

    @POST("/nearables/{id}/push.json")
    void push(@Path("id") long id,
             @Query("user_id") String user_id,
             @Query("push_type") String push_type,
             @Query("tag") String tag,
             @Query("message_type") String message_type,
             @Query("message") String message,
             @Query("user_token") String user_token,
             Callback<Map<String, Long>> cb);
}
