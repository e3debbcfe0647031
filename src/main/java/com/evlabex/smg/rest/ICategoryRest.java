/*
 * Declares Retrofit calls that list categories and fetch one category by id. The asynchronous list
 * call reports through a CollectionResponseCallback typed to the collection and its Category
 * elements. The constants are query parameter names for the options map of where, plus a root id
 * and a per-level count for working with the category tree.
 */
package com.evlabex.smg.rest;

import com.evlabex.smg.callback.CollectionResponseCallback;
import com.evlabex.smg.collection.CategoryCollection;
import com.evlabex.smg.model.Category;

import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.http.GET;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.http.QueryMap;

public interface ICategoryRest {

    public static final String QUERY_PARAM_PRODUCTS_COUNT = "products_count";
    public static final String QUERY_PARAM_PARENT_ID = "parent_id";
    public static final String QUERY_PARAM_POSITION = "position";

    /**
     * Id value 0 stands for the root of the category tree.
     */
    public final static int CATEGORY_ID_ROOT = 0;
    public static final int CATEGORY_PER_LEVEL_MAX_COUNT = 256;


    /**
     * The options map carries keys such as QUERY_PARAM_PARENT_ID, and only and except become
     * repeated bracketed parameters.
     */
    @GET("/categories.json")
    CategoryCollection where(@QueryMap Map<String, Object> options,
                             @Query("only[]") List<String> only,
                             @Query("except[]") List<String> except);

    @GET("/categories.json")
    void where(@QueryMap Map<String, Object> options,
                 @Query("only[]") List<String> only,
                 @Query("except[]") List<String> except,
                 CollectionResponseCallback<CategoryCollection, Category> cb);

    @GET("/categories/{id}.json")
    Category find(@Path("id") long id,
                  @Query("user_token") String user_token);

    @GET("/categories/{id}.json")
    void find(@Path("id") long id,
              @Query("user_token") String user_token,
              Callback<Category> cb);
}
