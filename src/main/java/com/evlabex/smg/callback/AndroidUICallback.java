/*
 * Base for Retrofit callbacks that keeps an Android Context for subclasses; success stays
 * abstract, and failure is left to subclasses.
 */
package com.evlabex.smg.callback;

import android.content.Context;

import retrofit.Callback;
import retrofit.client.Response;

public abstract class AndroidUICallback<T> implements Callback<T> {

    private Context context;

    public AndroidUICallback(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;

    }

    @Override
    public abstract void success(T t, Response response);
}
