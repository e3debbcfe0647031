/*
 * Uploads new pins together with an image file through the REST interface, and refuses the
 * inherited create in favour of createEx. createEx wraps the pin's local image path and MIME type
 * in a Retrofit TypedFile, then sends it with the pin fields and the user token.
 */
package com.evlabex.smg.resolver;

import com.evlabex.smg.collection.PinCollection;
import com.evlabex.smg.core.RestResolver;
import com.evlabex.smg.helper.UserToken;
import com.evlabex.smg.model.Pin;
import com.evlabex.smg.rest.IPinRest;

import java.io.File;
import java.util.Map;

import retrofit.Callback;
import retrofit.mime.TypedFile;

public class PinResolver extends RestResolver<Pin, PinCollection, IPinRest>
{
    private static PinResolver instance;

    private PinResolver()
    {
        super(Pin.class);
    }

    public static PinResolver getInstance()
    {
        if(instance == null) instance = new PinResolver();
        return instance;
    }

    //不支持 create 方法
    @Override
    public Map<String, Long> create(Pin item, Callback<Map<String, Long>> callback)
    {
        throw new UnsupportedOperationException();
    }

    //请使用本方法替代 create 方法
    @Override
    public Pin createEx(Pin item, Callback<Pin> callback)
    {
        // The item must carry a local image path; a null path makes the File constructor throw
        // NullPointerException.
        File file = new File(item.getLocalImagePath());
        TypedFile typedFile = new TypedFile(item.getMimeType(), file);

        if(callback == null)
            return getRestAdapter().create(item.pinable_id, item.pinable_type, item.description,
                                           typedFile, UserToken.getUserToken());
        else
            getRestAdapter().create(item.pinable_id, item.pinable_type, item.description,
                                           typedFile, UserToken.getUserToken(), callback);
        // Reached only in callback mode, where the created pin arrives through the callback
        // instead.
        return null;
    }
}
