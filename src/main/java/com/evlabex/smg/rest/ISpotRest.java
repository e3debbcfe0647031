/*
 * Declares the Retrofit 1 endpoints for spots: a listing filtered by beacons and query parameters,
 * and a single-spot lookup. Each comes in a blocking form that returns the converted body and an
 * async form that hands it to a Callback. The constants are keys and values meant for the params
 * map of spots.
 */
package com.evlabex.smg.rest;

import com.evlabex.smg.collection.SpotCollection;
import com.evlabex.smg.model.Spot;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface ISpotRest {
        
    /**
     * Pair spottable_type with one of the SPOTTABLE_TYPE_VALUE_* strings and spottable_id with the
     * matching id in params.
     */
    String QUERY_PARAM_SPOTTABLE_ID     = "spottable_id";        
    String QUERY_PARAM_SPOTTABLE_TYPE   = "spottable_type";    

    String SPOTTABLE_TYPE_VALUE_MALL            = "mall";
    String SPOTTABLE_TYPE_VALUE_SHOP            = "shop";
    String SPOTTABLE_TYPE_VALUE_PRODUCT         = "product";
    String SPOTTABLE_TYPE_VALUE_NEARABLE        = "nearable";
        
    /**
     * A window value is sent under the window key, for example window=today.
     */
    String QUERY_PARAM_WINDOW           = "window";
    String WINDOW_TYPE_VALUE_NOW        = "now";
    String WINDOW_TYPE_VALUE_TODAY      = "today";
    String WINDOW_TYPE_VALUE_WEEK       = "week";
    String WINDOW_TYPE_VALUE_MONTH      = "month";
	    
	/**
	 * The params map is keyed by Object, unlike the String-keyed maps elsewhere. Each list element
	 * becomes a repeated key, so beacon_ids of [3, 7] gives beacon_ids[]=3&beacon_ids[]=7.
	 */
	@GET("/spots.json")
	SpotCollection spots(@Query("beacon_ids[]") List<Integer> beacon_ids,
	                     @Query("beacon_uuids[]") List<String> beacon_uuids,
	                     @Query("between[]") List<String> between,
	                     @QueryMap Map<Object, Object> params,
	                     @Query("user_token") String user_token);

	@GET("/spots.json")
    void spots(@Query("beacon_ids[]") List<Integer> beacon_ids,
	           @Query("beacon_uuids[]") List<String> beacon_uuids,
	           @Query("between[]") List<String> between,
	           @QueryMap Map<Object, Object> params,
	           @Query("user_token") String user_token,
	           Callback<SpotCollection> callback);

    /**
     * only is a single String under the nested key only[spottable][pins], not a list, so at most
     * one such parameter is sent.
     */
    @GET("/spots/{id}.json")
    void spot_pin(@Path("id") long id, @Query("only[spottable][pins]") String only,
                  @Query("user_token") String user_token,
                  Callback<Spot> callback);

    @GET("/spots/{id}.json")
    Spot spot_pin(@Path("id") long id, @Query("only[spottable][pins]") String only,
                  @Query("user_token") String user_token);
}
