/*
 * Default IResolver in which every operation does nothing and returns null, so a subclass such as
 * RestResolver overrides only the operations it supports. Model treats a null from save as failure
 * and leaves synced false, and a null from delete leaves destroyed unchanged.
 */
package com.evlabex.smg.core;

import java.util.Map;

import retrofit.Callback;

public class AbstractResolver<T extends Model, U extends Collection<T>> implements IResolver<T, U> {

    protected T model;

    @Override
    public Map<String, Long> save(T model, Callback<Map<String, Long>> cb) {
        return null;
    }

    @Override
    public T save(T model, Callback<T> cb, Object options) {
        return null;
    }

    @Override
    public T find(long id, Map<String, Object> options, Callback<T> cb) {
        return null;
    }

    @Override
    public Map<String, Long> update(T model, Map<String, Object> options, Callback<Map<String, Long>> cb) {
        return null;
    }

    /**
     * A null here makes Collection.find and Model.where return null as well.
     */
    @Override
    public U where(Map<String, Object> options, Callback<U> cb) {
        return null;
    }

    @Override
    public T fetch(T model, Map<String, Object> params, Callback<T> cb) {
        return null;
    }

    @Override
    public T sync(T model, Map<String, Object> params, Callback<T> cb) {
        return null;
    }

    @Override
    public Map<String, Long> delete(T model, Callback<Map<String, Long>> cb) {
        return null;
    }

}
