/*
 * Lists categories through the REST interface after splitting the caller's parameter map. The
 * inherited where overload casts its callback and hands off to the CollectionResponseCallback
 * overload. That overload pulls "only" and "except" out as separate lists and copies every other
 * entry into a fresh map. No user token is sent with this request.
 */
package com.evlabex.smg.resolver;

import com.evlabex.smg.callback.CollectionResponseCallback;
import com.evlabex.smg.collection.CategoryCollection;
import com.evlabex.smg.core.RestResolver;
import com.evlabex.smg.model.Category;
import com.evlabex.smg.rest.ICategoryRest;
import com.evlabex.smg.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;

public class CategoryResolver extends RestResolver<Category, CategoryCollection, ICategoryRest>
{
    public static final String TAG = "CategoryResolver";

    protected static CategoryResolver instance = null;

    private CategoryResolver()
    {
        super(Category.class);
    }

    public static CategoryResolver getInstance()
    {
        if(instance == null)
            instance = new CategoryResolver();
        return instance;
    }

    @Override
    public CategoryCollection where(Map<String, Object> params, Callback<CategoryCollection> cb)
    {
        // Because of this cast, cb must be null or a CollectionResponseCallback; any other
        // Callback throws ClassCastException here.
        return where(params, (CollectionResponseCallback<CategoryCollection, Category>)cb);
    }

    public CategoryCollection where(Map<String, Object> params, CollectionResponseCallback<CategoryCollection, Category> cb)
    {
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

        // Stays null when a callback is given, because the asynchronous call returns nothing and
        // the result arrives through cb; with cb null, the blocking call fills it.
        CategoryCollection categories = null;
        if(cb == null)
            categories = getRestAdapter().where(target, only, except);
        else
            getRestAdapter().where(target, only, except, cb);

        return categories;
    }

}
