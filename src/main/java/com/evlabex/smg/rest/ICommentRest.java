/*
 * Declares the Retrofit call that posts a comment, in blocking and Callback forms.
 * commentable_type takes one of the three COMMENTABLE_TYPE_VALUE_ constants and commentable_id the
 * id of that object. The comment text is sent as a query parameter, not in a body.
 */
package com.evlabex.smg.rest;

import java.util.Map;

import retrofit.Callback;
import retrofit.http.POST;
import retrofit.http.Query;

public interface ICommentRest {

    public static final String COMMENTABLE_TYPE_VALUE_PRODUCT = "Product";
    public static final String COMMENTABLE_TYPE_VALUE_SHOP = "Shop";
    public static final String COMMENTABLE_TYPE_VALUE_USER = "User";

    @POST("/comments.json")
    Map<String, String> create(@Query("commentable_type") String commentable_type,
                        @Query("commentable_id") long commentable_id,
                        @Query("text") String text,
                        @Query("user_token") String user_token);

    @POST("/comments.json")
    void create(@Query("commentable_type") String commentable_type,
                       @Query("commentable_id") long commentable_id,
                       @Query("text") String text,
                       @Query("user_token") String user_token,
                       Callback<Map<String, String>> cb);
}
