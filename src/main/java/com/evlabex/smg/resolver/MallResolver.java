/*
 * Lists malls through the REST interface after splitting the caller's parameter map. The inherited
 * where overload casts its callback and hands off to the CollectionResponseCallback overload. That
 * overload moves "only" and "except" into separate lists and copies every other entry into a new
 * map before the request. No user token is added.
 */
package com.evlabex.smg.resolver;

import com.evlabex.smg.callback.CollectionResponseCallback;
import com.evlabex.smg.collection.MallCollection;
import com.evlabex.smg.core.RestResolver;
import com.evlabex.smg.model.Mall;
import com.evlabex.smg.rest.IMallRest;
import com.evlabex.smg.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;

public class MallResolver extends RestResolver<Mall, MallCollection, IMallRest>
{
    public static final String TAG = "MallResolver";

    protected static MallResolver instance = null;

    private MallResolver()
    {
        super(Mall.class);
    }

    public static MallResolver getInstance()
    {
        if(instance == null)
            instance = new MallResolver();
        return instance;
    }

    @Override
    public MallCollection where(Map<String, Object> params, Callback<MallCollection> cb)
    {
        // A plain Callback that is not a CollectionResponseCallback fails with ClassCastException
        // at this cast; null passes through and selects the blocking call.
        return where(params, (CollectionResponseCallback<MallCollection, Mall>)cb);
    }

    public MallCollection where(Map<String, Object> params, CollectionResponseCallback<MallCollection, Mall> cb)
    {
        List<String> only = null;
        List<String> except = null;

        Map<String, Object> target = new HashMap<String, Object>();

        // With params null, both lists stay null and an empty map is sent. If "only" or "except"
        // is present, its value must be a List, or the cast throws.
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

        MallCollection categories = null;
        if(cb == null)
            categories = getRestAdapter().where(target, only, except);
        else
            getRestAdapter().where(target, only, except, cb);

        return categories;
    }
}
