/*
 * Persistence operations that a Model forwards to, typed by the model class and its paged
 * collection class. In RestResolver a null callback means a blocking call that returns its result,
 * and a non-null callback means an async call that returns null.
 */
package com.evlabex.smg.core;

import java.util.Map;

import retrofit.Callback;

public interface IResolver<T extends Model, U extends Collection<T>> {
    public Map<String, Long> save(T model, Callback<Map<String, Long>> cb);

    public T save(T model, Callback<T> cb, Object options);

    public T find(long id, Map<String, Object> options, Callback<T> cb);

    public Map<String, Long> update(T model, Map<String, Object> options, Callback<Map<String, Long>> cb);

    public U where(Map<String, Object> options, Callback<U> cb);

    public T fetch(T model, Map<String, Object> params, Callback<T> cb);

    public T sync(T model, Map<String, Object> params, Callback<T> cb);

    public Map<String, Long> delete(T model, Callback<Map<String, Long>> cb);

}
