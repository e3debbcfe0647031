package com.evlabex.smg.callback;

import android.content.Context;

import com.evlabex.smg.core.Model;

import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Converts a response into a list of models and passes it on to the wrapped callback.
 */
public abstract class ListResponseCallback<T, U extends Model> implements Callback<T> {

    private Context context;
    private Callback callback;

    public ListResponseCallback(Context context, Callback<List<U>> callback) {
        this.context = context;
        this.callback = callback;
    }

    public Context getContext() {
        return context;
    }

    public Callback getCallback() {
        return callback;
    }

    /**
     * Whatever getList returns, including null, is passed to the wrapped callback with the
     * original Response.
     */
    @Override
    public void success(T t, Response response) {
        List<U> list = getList(t);
        callback.success(list, response);
    }

    /**
     * Converts the response object into a list of models.
     *
     * @param t the object returned
     * @return a list of type class<U>
     */
    public abstract List<U> getList(T t);

    /**
     * Errors go to the wrapped callback unchanged, with no conversion.
     */
    @Override
    public void failure(RetrofitError error) {
        callback.failure(error);
    }
}
