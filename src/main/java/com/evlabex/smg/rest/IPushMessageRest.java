/*
 * Declares the Retrofit call that lists push messages, in blocking and Callback forms. Each
 * element of between is sent as a repeated between[] parameter. Other filters, such as the key in
 * QUERY_PARAM_CHANNEL_ID, go through the options map. The remaining constants are keys and values
 * for reading which product, shop or mall a returned message refers to.
 */
package com.evlabex.smg.rest;

import com.evlabex.smg.collection.PushMessageCollection;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface IPushMessageRest {

    public static final String QUERY_PARAM_CHANNEL_ID = "channel_id";

    /**
     * Keys read from each returned message: the content type and the id of that content.
     */
    public static final String RET_FEILD_CONTENT_TYPE = "content_type";

    public static final String RET_EILD_CONTENT_ID = "content_id";

    /**
     * Possible values under the content type key, which decide what kind of object the content id
     * points to.
     */
    public static final String CONTENT_TYPE_VALUE_PRODUCT = "Product";

    public static final String CONTENT_TYPE_VALUE_SHOP = "Shop";

    public static final String CONTENT_TYPE_VALUE_MALL = "Mall";

    @GET("/push_messages.json")
    PushMessageCollection messages(@Query("between[]") List<String> between,
                                       @QueryMap Map<String, Object> options,
                                       @Query("user_token") String user_token
    );

    @GET("/push_messages.json")
    void messages(@Query("between[]") List<String> between,
                 @QueryMap Map<String, Object> options,
                 @Query("user_token") String user_token,
                 Callback<PushMessageCollection> cb
    );
}
