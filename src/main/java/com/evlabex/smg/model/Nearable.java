/*
 * Nearable model that looks records up through the NearableResolver singleton and can push a
 * PushMsg for its own id. Fields marked @Attribute or @HasMany are record data. distance,
 * profile_pin_url and title_audio carry no annotation.
 */
package com.evlabex.smg.model;

import com.evlabex.smg.annotations.Attribute;
import com.evlabex.smg.annotations.HasMany;
import com.evlabex.smg.annotations.Mutable;
import com.evlabex.smg.callback.PostResponseCallback;
import com.evlabex.smg.client.SmgClient;
import com.evlabex.smg.core.IResolver;
import com.evlabex.smg.core.Model;
import com.evlabex.smg.core.RestResolver;
import com.evlabex.smg.info.PushMsg;
import com.evlabex.smg.interfaces.IPushable;
import com.evlabex.smg.resolver.NearableResolver;

import java.util.List;
import java.util.Map;

import retrofit.Callback;

public class Nearable extends Model implements IPushable<Nearable> {
    final static public String logLevel = "";
    /**
     * Fixed at class load from SmgClient's server URL, so later URL changes do not reach it.
     */
    final static public String endPoint = SmgClient.getInstance().getServerUrl();

    public Nearable(){super(NearableResolver.getInstance());}

    public Nearable(IResolver resolver) { super(resolver);}

    @Attribute
    public long id;

    @Attribute @Mutable
    public String shop_id;

    @Attribute @Mutable
    public String name;
    @Attribute @Mutable
    public String description;

    @Attribute @Mutable
    public String location;
    @Attribute @Mutable
    public String latitude;
    @Attribute @Mutable
    public String longitude;

    @HasMany
    public List<Pin> pins;

    @Attribute
    public long created_by;
    @Attribute
    public long updated_by;
    @Attribute
    public String updated_at;
    @Attribute
    public String created_at;
    @Attribute
    public int complaints_count;

    @Attribute @Mutable
    public Boolean online;

    public String distance;

    public PinUrl profile_pin_url;

    public String title_audio;

    @Override
    public String toString(){
        return getClass().getSimpleName()+"<"+this.id+", "+this.name+">";
    }

    static public Nearable find(long id, Callback<Nearable> callback) {
        return NearableResolver.getInstance().find(id, null, callback);
    }

    static public Nearable find(long id, Map<String, Object> params, Callback<Nearable> callback) {
        return NearableResolver.getInstance().find(id, params, callback);
    }

    /**
     * Casts this instance's resolver to RestResolver, so passing an IResolver of any other class
     * to the one-argument constructor makes this call throw ClassCastException. It sends this.id,
     * which is 0 on an instance whose id was never set, together with the channel and message. A
     * PostResponseCallback built around this object is passed along.
     */
    @Override
    public void push(String channel_id, PushMsg msg) {
        ((RestResolver) getResolver()).push(id, channel_id, msg, new PostResponseCallback<Nearable>(this));
    }

}
