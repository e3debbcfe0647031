/*
 * Applies the server's copy of a model to the local instance. While holding the model's lock, it
 * copies in the returned attributes, marks the model synced and calls dump.
 */
package com.evlabex.smg.callback;

import com.evlabex.smg.core.Model;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SyncResponseCallback<T extends Model> implements Callback<T> {
    private T model;

    public SyncResponseCallback(T model) {
        this.model = model;
    }

    public T getModel() {
        return model;
    }

    @Override
    public void success(T tempNewModelObject, Response response) {
        // Set current model to a synced state
        synchronized (model) {
            try {
                model.setAttributes(tempNewModelObject.getAttributes(), true);
                model.setSynced(true);
                model.dump();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
