/*
 * Declares Retrofit calls that list malls with filters and fetch one mall by id, each in blocking
 * and Callback forms.
 */
package com.evlabex.smg.rest;

import com.evlabex.smg.callback.CollectionResponseCallback;
import com.evlabex.smg.collection.MallCollection;
import com.evlabex.smg.model.Mall;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface IMallRest {

    /**
     * This ordering value has no parameter of its own in where, so it can reach the server only
     * through the options map.
     */
    public static final String QUERY_VALUE_ORDER_BY_SHOPS = "shops";

    @GET("/malls.json")
    MallCollection where(@QueryMap Map<String, Object> options,
                         @Query("only[]") List<String> only,
                         @Query("except[]") List<String> except);

    @GET("/malls.json")
    void where(@QueryMap Map<String, Object> options,
                  @Query("only[]") List<String> only,
                  @Query("except[]") List<String> except,
                  CollectionResponseCallback<MallCollection, Mall> cb);

    /**
     * Unlike where, find takes a String-to-String options map, so numeric values must be converted
     * to strings before they are put in it.
     */
    @GET("/malls/{id}.json")
    Mall find(@Path("id") long id,
                 @QueryMap Map<String, String> options,
                 @Query("user_token") String user_token);

    @GET("/malls/{id}.json")
    void find(@Path("id") long id,
                 @QueryMap Map<String, String> options,
                 @Query("user_token") String user_token,
                 Callback<Mall> cb);
}
