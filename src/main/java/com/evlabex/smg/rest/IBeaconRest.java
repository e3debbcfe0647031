/*
 * Declares the Retrofit lookup of a single beacon by numeric id, in a blocking form and a Callback
 * form. Each element of only and except is sent as a repeated only[] or except[] parameter, so a
 * list of two names adds two parameters. The options entries are added as plain query parameters.
 */
package com.evlabex.smg.rest;

import com.evlabex.smg.model.Beacon;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface IBeaconRest {

    @GET("/beacons/{id}.json")
    Beacon find(@Path("id") long id,
                @QueryMap Map<String, Object> options,
                @Query("only[]") List<String> only,
                @Query("except[]") List<String> except,
                @Query("user_token") String user_token);

    @GET("/beacons/{id}.json")
    void find(@Path("id") long id,
             @QueryMap Map<String, Object> options,
             @Query("only[]") List<String> only,
             @Query("except[]") List<String> except,
             @Query("user_token") String user_token,
             Callback<Beacon> cb);
}
