package com.evlabex.smg.callback;

import com.evlabex.smg.core.Collection;
import com.evlabex.smg.core.Model;

import retrofit.Callback;

/**
 * Base for Retrofit callbacks that keeps a context of any type, exposed through getContext;
 * success and failure are left to subclasses.
 */
public abstract class CollectionResponseCallback<T,U extends Model> implements Callback<T> {
    private Object context;
    private Collection<U> collection;

    public CollectionResponseCallback(Object context) {
        this.context = context;
    }

    public Object getContext() {
        return context;
    }
}
