/*
 * Fetches one Nearable by id, sending the user token with it. The caller's parameter map is split
 * first: "only" and "except" become separate string lists, and every other entry is logged and
 * copied into a new map of query values. With a null callback, the blocking call's result is
 * returned; with a callback, the request is handed off and this method returns null.
 */
package com.evlabex.smg.resolver;

import com.evlabex.smg.collection.NearableCollection;
import com.evlabex.smg.core.RestResolver;
import com.evlabex.smg.helper.UserToken;
import com.evlabex.smg.model.Nearable;
import com.evlabex.smg.rest.INearableRest;
import com.evlabex.smg.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;

public class NearableResolver extends RestResolver<Nearable, NearableCollection, INearableRest>
{
    public static final String TAG = "NearableResolver";

    protected static NearableResolver instance = null;

    private NearableResolver()
    {
        super(Nearable.class);
    }

    /**
     * Creates the resolver on the first call; every later call returns that same object.
     */
    public static NearableResolver getInstance()
    {
        if(instance == null)
            instance = new NearableResolver();
        return instance;
    }

    @Override
    public Nearable find(long id, Map<String, Object> params, Callback<Nearable> cb)
    {
        Nearable nearable = null;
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

        // The callback decides the mode. Null means wait for the record and return it; non-null
        // means the record reaches cb and nearable stays null.
        if(cb == null)
            nearable = getRestAdapter().find(id, target, only, except, UserToken.getUserToken());
        else
            getRestAdapter().find(id, target, only, except, UserToken.getUserToken(), cb);

        return nearable;
    }

}
