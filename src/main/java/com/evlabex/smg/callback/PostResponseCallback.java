/*
 * Handles the server's reply to a save, which is a map of key names to ids. For a new record it
 * copies the matching id into the model and marks it as no longer new. For an existing record it
 * marks the model synced.
 */
package com.evlabex.smg.callback;

import com.evlabex.smg.core.Model;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PostResponseCallback<T extends Model> implements Callback<Map<String, Long>> {
    private T model;

    public PostResponseCallback(T model) {
        this.model = model;
    }

    public T getModel() {
        return model;
    }

    @Override
    public void success(Map<String, Long> map, Response response) {
        // Holds the model's lock so these updates don't interleave with other code synchronized on
        // the same model.
        synchronized (model) {

            if (model.isNewRecord()) {
                try {
                    for (Map.Entry<String, Long> entry : map.entrySet()) {
                        // The key is the lowercased simple class name plus "_id"; a model class
                        // named Product matches product_id.
                        if (entry.getKey().equals(model.getClass().getSimpleName().toLowerCase() + "_id")) {

                            model.setAttribute("id", entry.getValue());
                            model.setNewRecord(false);
                        }
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                model.setSynced(true);
            }
        }
    }

    @Override
    public void failure(RetrofitError error) {
    }
}
