/*
 * Keeps one lazily created resolver that forwards app-level requests (version lookup, complaints
 * and ads listing) to the REST interface returned by getRestAdapter(). Each request comes in two
 * forms. The blocking form returns the result. The form that takes a Retrofit Callback returns
 * nothing and leaves the result to the callback.
 */
package com.evlabex.smg.resolver;

import com.evlabex.smg.collection.AppCollection;
import com.evlabex.smg.collection.PinCollection;
import com.evlabex.smg.core.RestResolver;
import com.evlabex.smg.helper.UserToken;
import com.evlabex.smg.model.App;
import com.evlabex.smg.rest.IAppRest;

import java.util.Map;

import retrofit.Callback;

public class AppResolver extends RestResolver<App, AppCollection, IAppRest>
{
    private static AppResolver instance;

    private AppResolver()
    {
       super(App.class);
    }

    /**
     * Creates the instance on the first call and returns that same one afterwards; the private
     * constructor makes this the only way to get one.
     */
    public static AppResolver getInstance()
    {
        if(instance == null) instance = new AppResolver();
        return instance;
    }

    public App getVersion(String appKey, String version, String channel)
    {
        return getRestAdapter().version(appKey, version, channel);
    }

    public void getVersion(String appKey, String version, String channel, Callback<App> callback)
    {
        getRestAdapter().version(appKey, version, channel, callback);
    }

    public Map<String, Long> complaint(long appId, String subject, String reason, String details)
    {
        // Adds the fixed string "android" and the token from UserToken.getUserToken(), so callers
        // supply only the complaint fields.
        return getRestAdapter().complaint(appId, subject, reason, "android", details, UserToken.getUserToken());
    }

    public void complaint(long appId, String subject, String reason, String details, Callback<Map<String, Long>> callback)
    {
        getRestAdapter().complaint(appId, subject, reason, "android", details, UserToken.getUserToken(), callback);
    }

    public PinCollection ads(Map<String, Object> params)
    {
        return getRestAdapter().ads(params);
    }

    public void ads(Map<String, Object> params, Callback<PinCollection> callback)
    {
        getRestAdapter().ads(params, callback);
    }
}
