/*
 * Push message model in which every field is @Attribute and none is @Mutable. Lookups go through
 * the PushMessageResolver singleton via find and where, plus the messages pair. messages takes a
 * list of channel ids and params and either returns a PushMessageCollection or delivers it to a
 * callback.
 */
package com.evlabex.smg.model;

import com.evlabex.smg.annotations.Attribute;
import com.evlabex.smg.client.SmgClient;
import com.evlabex.smg.collection.PushMessageCollection;
import com.evlabex.smg.core.IResolver;
import com.evlabex.smg.core.Model;
import com.evlabex.smg.resolver.PushMessageResolver;

import java.util.List;
import java.util.Map;

import retrofit.Callback;

public class PushMessage extends Model {
    final static public String TAG = "PushMessage";

    /**
     * Fixed at class load from SmgClient's server URL, so later URL changes do not reach it.
     */
    public static final String endPoint = SmgClient.getInstance().getServerUrl();

    @Attribute
    public long id;
    @Attribute
    public int push_type;
    @Attribute
    public String title;
    @Attribute
    public String description;
    /**
     * content is a PinUrl object rather than a string, so it carries an id and image fields.
     */
    @Attribute
    public PinUrl content;
    @Attribute
    public int device_type;
    @Attribute
    public String content_type;
    @Attribute
    public long content_id;
    @Attribute
    public String open_type;
    @Attribute
    public String baidu_channel_id;
    @Attribute
    public String created_at;

    public PushMessage() {
        super(PushMessageResolver.getInstance());
    }

    public PushMessage(IResolver resolver) { super(resolver);}

    static public PushMessage find(long id, Callback<PushMessage> cb) {
        return Model.find(PushMessageResolver.getInstance(), id, cb);
    }

    static public PushMessageCollection where(Map<String, Object> con, Callback<PushMessageCollection> cb) {
        return PushMessageCollection.find(PushMessageResolver.getInstance(), con, cb);
    }

    static public PushMessageCollection messages(List<String> channel_ids, Map<String, Object> params) {
        return PushMessageResolver.getInstance().messages(channel_ids, params);
    }

    static public void messages(List<String> channel_ids, Map<String, Object> params, Callback<PushMessageCollection> callback) {
        PushMessageResolver.getInstance().messages(channel_ids, params, callback);
    }

    @Override
    public String toString() {
        // Example: id 7, content_type "Product" and content_id 3 print as PushMessage<7,
        // Product{3}>.
        return getClass().getSimpleName() + "<" + this.id + ", " + this.content_type + "{"+this.content_id+"}>";
    }
}
