/*
 * Fetches one Beacon by id through the REST interface, sending the user token with it. The
 * caller's parameter map is split first: the "only" and "except" entries become separate list
 * arguments, and every other entry is logged and copied into a new map of query values. A null
 * callback means a blocking call whose result is returned; otherwise the request goes to the
 * callback and null is returned.
 */
package com.evlabex.smg.resolver;

import com.evlabex.smg.collection.BeaconCollection;
import com.evlabex.smg.core.RestResolver;
import com.evlabex.smg.helper.UserToken;
import com.evlabex.smg.model.Beacon;
import com.evlabex.smg.rest.IBeaconRest;
import com.evlabex.smg.utils.Logger;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;

public class BeaconResolver extends RestResolver<Beacon, BeaconCollection, IBeaconRest>
{
    public static final String TAG = "BeaconResolver";

    protected static BeaconResolver instance = null;

    private BeaconResolver()
    {
        super(Beacon.class);
    }

    public static BeaconResolver getInstance()
    {
        if(instance == null)
            instance = new BeaconResolver();
        return instance;
    }

    @Override
    public Beacon find(long id, Map<String, Object> params, Callback<Beacon> cb)
    {
        Beacon beacon = null;
        List<String> only = null;
        List<String> except = null;

        Map<String, Object> target = new HashMap<String, Object>();

        // A null params map is allowed and sends an empty map with both lists null. An "only" or
        // "except" value must be a List, or its cast throws ClassCastException.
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
            beacon = getRestAdapter().find(id, target, only, except, UserToken.getUserToken());
        else
            getRestAdapter().find(id, target, only, except, UserToken.getUserToken(), cb);

        return beacon;
    }
}
