/*
 * Keeps one lazily created resolver for BaiduChannel records and turns off three inherited
 * operations: update with a callback, find with a callback and where with a callback all throw
 * UnsupportedOperationException. The other inherited RestResolver methods are left as they are.
 */
package com.evlabex.smg.resolver;

import com.evlabex.smg.collection.BaiduChannelCollection;
import com.evlabex.smg.core.RestResolver;
import com.evlabex.smg.model.BaiduChannel;
import com.evlabex.smg.rest.IBaiduChannelRest;

import java.util.Map;

import retrofit.Callback;

public class BaiduChannelResolver extends RestResolver<BaiduChannel, BaiduChannelCollection, IBaiduChannelRest>
{
    private static BaiduChannelResolver instance;

    private BaiduChannelResolver()
    {
        super(BaiduChannel.class);
    }

    /**
     * Creates the resolver on the first call; later calls return the same object.
     */
    public static BaiduChannelResolver getInstance()
    {
        if(instance == null) instance = new BaiduChannelResolver();
        return instance;
    }

    @Override
    public Map<String, Long> update(BaiduChannel item, Map<String, Object> params, Callback<Map<String, Long>> callback)
    {
        throw new UnsupportedOperationException();
    }

    public BaiduChannel find(long id, Callback<BaiduChannel> callback)
    {
        throw new UnsupportedOperationException();
    }

    @Override
    public BaiduChannelCollection where(Map<String, Object> params, Callback<BaiduChannelCollection> callback)
    {
        throw new UnsupportedOperationException();
    }
}
