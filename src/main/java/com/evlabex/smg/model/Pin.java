/*
 * Pin model holding image metadata, pinable_id and pinable_type, plus a local image path and MIME
 * type. The local path and MIME type are set only by the path constructor. create uses that
 * constructor before handing the pin to PinResolver.createEx. getMimeType prefers the server's
 * image_content_type over the local value.
 */
package com.evlabex.smg.model;

import com.evlabex.smg.annotations.Attribute;
import com.evlabex.smg.annotations.Mutable;
import com.evlabex.smg.client.SmgClient;
import com.evlabex.smg.collection.PinCollection;
import com.evlabex.smg.core.IResolver;
import com.evlabex.smg.core.Model;
import com.evlabex.smg.resolver.PinResolver;

import java.util.Map;

import retrofit.Callback;

public class Pin extends Model{
    final static public String logLevel = "";
    final static public String endPoint = SmgClient.getInstance().getServerUrl();

    @Attribute
    public long id;

    @Attribute @Mutable
    public long pinable_id;
    @Attribute @Mutable
    public String pinable_type;

    @Attribute
    public long image_file_size;
    @Attribute
    public String image_file_name;
    @Attribute
    public String image_content_type;
    @Attribute
    public String image_updated_at;
    @Attribute
    public String image_origin;
    @Attribute
    public String image_thumb;
    @Attribute
    public String image_medium;
    @Attribute
    public String url;
    @Attribute
    public String qr_str;

    @Attribute @Mutable
    public String description;
    @Attribute @Mutable
    public String position;
    @Attribute
    public long user_id;

    @Attribute
    public String created_at;
    @Attribute
    public String updated_at;


    @Attribute
    public String title_audio;


    private String local_image_path;
    private String mime_type;

    public String getLocalImagePath() {
        return local_image_path;
    }

    public Pin(long user_id) {
        super(PinResolver.getInstance());
        this.user_id = user_id;
    }

    /**
     * Because user.id is a String, Long.parseLong throws NumberFormatException if it is null or
     * not a decimal long; for example, "42" gives 42.
     */
    public Pin(User user) {
        super(PinResolver.getInstance());
        this.user_id = Long.parseLong(user.id);
    }

    public Pin(String path, String mime_type) {
        super(PinResolver.getInstance());
        this.local_image_path = path;
        this.mime_type = mime_type;
    }

    /**
     * Example: a pin made by create with "image/png" returns "image/png" until image_content_type
     * becomes non-null, after which that value wins.
     */
    public String getMimeType() {
        if (null != image_content_type) {
            return image_content_type;
        }

        return mime_type;
    }

    public Pin(IResolver resolver) { super(resolver);}

    public Pin() {
        super(PinResolver.getInstance());
    }

    @Override
    public String toString(){
        return getClass().getSimpleName()+"<"+this.id+", "+this.image_thumb+">";
    }

    static public Pin find(long id, Callback<Pin> cb) {
        return Model.find(PinResolver.getInstance(), id, cb);
    }

    static public PinCollection where(Map<String, Object> con, Callback<PinCollection> cb) {
        return PinCollection.find(PinResolver.getInstance(), con, cb);
    }

    /**
     * Built through the path constructor, so mime_type is set while user_id keeps its default of
     * 0. The pinable and description fields are filled in before createEx is called.
     */
    static public Pin create(long pinable_id, String pinable_type, String description, String localImagePath, String mimeType, Callback<Pin> cb) {
        Pin pin = new Pin(localImagePath, mimeType);
        pin.pinable_id = pinable_id;
        pin.pinable_type = pinable_type;
        pin.description = description;

        return PinResolver.getInstance().createEx(pin, cb);
    }
}
