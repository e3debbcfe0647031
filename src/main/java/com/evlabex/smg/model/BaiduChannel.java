/*
 * Model pairing a user_id with buid and channel_id. Only buid and channel_id are marked @Mutable;
 * id and user_id are attributes only. The no-argument constructor binds BaiduChannelResolver's
 * singleton, and the other constructor accepts any IResolver.
 */
package com.evlabex.smg.model;

import com.evlabex.smg.annotations.Attribute;
import com.evlabex.smg.annotations.Mutable;
import com.evlabex.smg.client.SmgClient;
import com.evlabex.smg.core.IResolver;
import com.evlabex.smg.core.Model;
import com.evlabex.smg.resolver.BaiduChannelResolver;

public class BaiduChannel extends Model {
    public static final String endPoint = SmgClient.getInstance().getServerUrl();

    public BaiduChannel() {
        super(BaiduChannelResolver.getInstance());
    }

    public BaiduChannel(IResolver resolver) { super(resolver);}

    @Attribute
    public long id;
    @Attribute
    public long user_id;

    @Attribute @Mutable
    public String buid;
    @Attribute @Mutable
    public String channel_id;
}
