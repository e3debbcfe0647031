/*
 * Reads push messages in batches by id and refuses three inherited operations: update with a
 * callback, find with a callback and where with a callback all throw
 * UnsupportedOperationException. messages passes the id list and the caller's parameter map
 * unchanged to the REST interface, together with the user token. It has a blocking form that
 * returns the collection and a callback form that returns nothing.
 */
package com.evlabex.smg.resolver;

import com.evlabex.smg.collection.PushMessageCollection;
import com.evlabex.smg.core.RestResolver;
import com.evlabex.smg.helper.UserToken;
import com.evlabex.smg.model.PushMessage;
import com.evlabex.smg.rest.IPushMessageRest;

import java.util.List;
import java.util.Map;

import retrofit.Callback;

public class PushMessageResolver extends RestResolver<PushMessage, PushMessageCollection, IPushMessageRest> {

    public static final String TAG = "PushMessageResolver";

    protected static PushMessageResolver instance = null;

    private PushMessageResolver()
    {
        super(PushMessage.class);
    }

    /**
     * Creates the resolver on the first call and returns that same one afterwards.
     */
    public static PushMessageResolver getInstance()
    {
        if(instance == null)
            instance = new PushMessageResolver();
        return instance;
    }

    @Override
    public Map<String, Long> update(PushMessage item, Map<String, Object> params, Callback<Map<String, Long>> callback)
    {
        throw new UnsupportedOperationException();
    }

    public PushMessage find(long id, Callback<PushMessage> callback)
    {
        throw new UnsupportedOperationException();
    }


    @Override
    public PushMessageCollection where(Map<String, Object> params, Callback<PushMessageCollection> callback)
    {
        throw new UnsupportedOperationException();
    }

    public PushMessageCollection messages(List<String> ids, Map<String, Object> params)
    {
        return getRestAdapter().messages(ids, params, UserToken.getUserToken());
    }

    public void messages(List<String> ids, Map<String, Object> params, Callback<PushMessageCollection> callback)
    {
        getRestAdapter().messages(ids, params, UserToken.getUserToken(), callback);
    }
}
