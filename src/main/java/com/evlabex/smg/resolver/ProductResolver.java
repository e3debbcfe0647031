/*
 * Reads products, their comments and rating and follow state through the REST interface, attaching
 * the user token to every request. Methods that take a parameter map split it first. Recognised
 * keys ("only", "except", and the product filter keys in where) become typed lists passed as
 * separate arguments, and every other entry is copied into a fresh map of query values. A null
 * callback selects a blocking call whose result is returned; a callback selects an asynchronous
 * call and the method returns null.
 */
package com.evlabex.smg.resolver;

import com.evlabex.smg.callback.CollectionResponseCallback;
import com.evlabex.smg.collection.CommentCollection;
import com.evlabex.smg.collection.ProductCollection;
import com.evlabex.smg.core.RestResolver;
import com.evlabex.smg.helper.UserToken;
import com.evlabex.smg.model.Product;
import com.evlabex.smg.rest.IProductRest;
import com.evlabex.smg.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;

public class ProductResolver extends RestResolver<Product, ProductCollection, IProductRest>
{
    public static final String TAG = "ProductResolver";

    protected static ProductResolver instance = null;

    private ProductResolver()
    {
        super(Product.class);
    }

    /**
     * Built on the first call and reused afterwards.
     */
    public static ProductResolver getInstance()
    {
        if(instance == null)
            instance = new ProductResolver();
        return instance;
    }

    @Override
    public Product find(long id, Map<String, Object> params, Callback<Product> cb)
    {
        Product product = null;
        List<String> only = null;
        List<String> except = null;

        Map<String, Object> target = new HashMap<String, Object>();

        // With params null, the request carries an empty map and null for both field lists.
        if(params != null)
        {
            for(Map.Entry<String, Object> entry : params.entrySet())
            {
                String key = entry.getKey();
                Object value = entry.getValue();

                if("only".equals(key))
                {
                    only = (List<String>)value;
                }
                else if("except".equals(key))
                {
                    except = (List<String>)value;
                }
                else
                {
                    Logger.v(TAG, "%s -> %s", key, value);
                    target.put(key, value);
                }
            }
        }

        // A null cb means a blocking call whose result is returned; otherwise the request is
        // handed to cb and product stays null.
        if(cb == null)
            product = getRestAdapter().find(id, target, only, except, UserToken.getUserToken());
        else
            getRestAdapter().find(id, target, only, except, UserToken.getUserToken(), cb);

        return product;
    }

    @Override
    public ProductCollection where(Map<String, Object> params, Callback<ProductCollection> cb)
    {
        // cb must be null or a CollectionResponseCallback; any other Callback throws
        // ClassCastException at this cast.
        return where(params, (CollectionResponseCallback<ProductCollection, Product>)cb);
    }

    public ProductCollection where(Map<String, Object> params, CollectionResponseCallback<ProductCollection, Product> cb)
    {
        Logger.v(TAG, "where CollectionResponseCallback");

        List<Long> shops = null;
        List<Long> users = null;
        List<Integer> tagIds = null;
        List<String> beaconUuids = null;
        List<String> cities = null;
        List<String> categories = null;
        List<Float> priceBetween = null;
        List<String> only = null;
        List<String> except = null;

        // Receives only the keys not matched below, so each entry reaches the request once, either
        // as a typed argument or as a plain query value.
        Map<String, Object> target = new HashMap<String, Object>();

        if(params != null)
        {
            for(Map.Entry<String, Object> entry : params.entrySet())
            {
                String key = entry.getKey();
                Object value = entry.getValue();

                // Each recognised key is cast to its list type without checking the elements. A
                // value that is not a List throws ClassCastException here; a List with elements of
                // the wrong type fails only when they are read. For example, {"shops": [3L],
                // "page": 2} sets shops to [3] and puts only page into target.
                if("shops".equals(key))
                {
                    shops = (List<Long>)value;
                }
                else if("users".equals(key))
                {
                    users = (List<Long>)value;
                }
                else if("tag_ids".equals(key))
                {
                    tagIds = (List<Integer>)value;
                }
                else if("beacon_uuids".equals(key))
                {
                    beaconUuids = (List<String>)value;
                }
                else if("cities".equals(key))
                {
                    cities = (List<String>)value;
                }
                else if("categories".equals(key))
                {
                    categories = (List<String>)value;
                }
                else if("price_between".equals(key))
                {
                    priceBetween = (List<Float>)value;
                }
                else if("only".equals(key))
                {
                    only = (List<String>)value;
                }
                else if("except".equals(key))
                {
                    except = (List<String>)value;
                }
                else
                {
                    Logger.v(TAG, "%s -> %s", key, value);
                    target.put(key, value);
                }
            }
        }

        ProductCollection products = null;
        // Filter lists whose keys were absent stay null and are passed as null arguments.
        if(cb == null)
            products = getRestAdapter().where(target, shops, users, tagIds, beaconUuids, cities,
                                              categories, priceBetween, only, except, UserToken.getUserToken());
        else
            getRestAdapter().where(target, shops, users, tagIds, beaconUuids, cities, categories,
                                   priceBetween, only, except, UserToken.getUserToken(), cb);
        return products;
    }

    /**
     * Fetches one product's comments with the same split as find: "only" and "except" become
     * lists, the rest become query values, and the callback decides whether the collection or null
     * is returned.
     */
    public CommentCollection comments(long id, Map<String, Object> params, Callback<CommentCollection> cb)
    {
        CommentCollection comments = null;
        List<String> only = null;
        List<String> except = null;

        Map<String, Object> target = new HashMap<String, Object>();

        if(params != null)
        {
            for(Map.Entry<String, Object> entry : params.entrySet())
            {
                String key = entry.getKey();
                Object value = entry.getValue();

                if("only".equals(key))
                {
                    only = (List<String>)value;
                }
                else if("except".equals(key))
                {
                    except = (List<String>)value;
                }
                else
                {
                    Logger.v(TAG, "%s -> %s", key, value);
                    target.put(key, value);
                }
            }
        }

        if(cb == null)
            comments = getRestAdapter().comments(id, target, only, except, UserToken.getUserToken());
        else
            getRestAdapter().comments(id, target, only, except, UserToken.getUserToken(), cb);

        return comments;
    }

    /**
     * Blocking form: returns the server's string map for the given id and type, sent with the user
     * token.
     */
    public Map<String, String> rating(long id, String type)
    {
        return getRestAdapter().rating(id, type, UserToken.getUserToken());
    }

    public void rating(long id, String type, Callback<Map<String, String>> cb)
    {
        getRestAdapter().rating(id, type, UserToken.getUserToken(), cb);
    }

    public Map<String, String> my_rating(long id)
    {
        return getRestAdapter().my_rating(id, UserToken.getUserToken());
    }

    public void my_rating(long id, Callback<Map<String, String>> cb)
    {
        getRestAdapter().my_rating(id, UserToken.getUserToken(), cb);
    }

    /**
     * The follow methods exist only in callback form, so each returns nothing and its result
     * reaches cb.
     */
    public void is_follow(long id, Callback<String> cb)
    {
        getRestAdapter().is_follow(id, UserToken.getUserToken(), cb);
    }
    public void follow(long id, Callback<Map<String, String>> cb)
    {
        getRestAdapter().follow(id, UserToken.getUserToken(), cb);
    }
    public void unfollow(long id, Callback<Map<String, String>> cb)
    {
        getRestAdapter().unfollow(id, UserToken.getUserToken(), cb);
    }
}
