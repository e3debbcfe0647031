package com.evlabex.smg.core;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import retrofit.Callback;

public class Collection<T extends Model> {

    /**
     * Paging counters that come with the list; the list itself lives in each subclass's field.
     */
    public int total, page, count, per_page;

    // Looks up the list field by name; subclasses name it after the REST entry.
    public List<T> getList(String fieldName) {
        // A name with no public field prints a stack trace and yields null.
        try {
            Field field = getClass().getField(fieldName);
            List<T> res = (List<T>) field.get(this);
            return res;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Static Public Methods
     */

    public static <U extends Collection> U find(IResolver resolver, Map<String, Object> params,
            Callback<U> cb) {
        // The cast to U is unchecked; the caller's U must match what the resolver's where builds.
        return (U) resolver.where(params, cb);
    }
}
