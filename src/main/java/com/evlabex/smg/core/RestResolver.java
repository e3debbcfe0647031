/*
 * Carries out each model operation by finding a method by name on a Retrofit REST interface proxy
 * and invoking it reflectively, adding UserToken.getUserToken() and, for async calls, the
 * callback. The proxy is either passed in or built by load from the model class's static endPoint
 * and an interface named after the model. Lookup tells the blocking and async variants apart by
 * return type, treating void methods as async. Exceptions inside the reflective calls are logged
 * and turn into a null result, so callers see null both on failure and on every async call.
 */
package com.evlabex.smg.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.evlabex.smg.callback.PostResponseCallback;
import com.evlabex.smg.helper.UserToken;
import com.evlabex.smg.info.PushMsg;
import com.evlabex.smg.utils.Logger;

import java.lang.reflect.Method;
import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class RestResolver<T extends Model, U extends Collection<T>, REST> extends AbstractResolver<T, U> {
    private final static String TAG = "RestResolver";
    /**
     * Stays null if load fails; each lookup then throws inside the callers' try blocks, so every
     * REST operation logs the error and returns null.
     */
    private REST restAdapter = null;

    /**
     * Builds the proxy from the model class through load.
     */
    public RestResolver(Class<? extends Model> modelclazz) {
        Logger.d(TAG, "RestResolver, Model=" + modelclazz);
        load(modelclazz);
    }

    public RestResolver(REST restAdapter) {
        Logger.d(TAG, "RestResolver, REST=" + restAdapter);
        this.restAdapter = restAdapter;
    }

    protected Method getRestMethod(String s) {
        return getRestMethod(s, null, -1);
    }

    /**
     * Retrofit 1 async methods return void and take a Callback last, so void marks the async
     * variant; getMethods order is unspecified, so two void overloads with the same name must not
     * exist.
     */
    protected Method getAsyncRestMethod(String s) {
        Method restMethod = null;
        Method[] methods = restAdapter.getClass().getMethods();
        for (Method m : methods)
            if (m.getName().equals(s) && (m.getReturnType().toString().equals("void"))) {
                restMethod = m;
                break;
            }

        return restMethod;
    }

    /**
     * Counterpart for the blocking variant: the first method with this name and a non-void return
     * type.
     */
    protected Method getSyncRestMethod(String s) {
        Method restMethod = null;
        Method[] methods = restAdapter.getClass().getMethods();
        for (Method m : methods)
            if (m.getName().equals(s) && (!m.getReturnType().toString().equals("void"))) {
                restMethod = m;
                break;
            }

        return restMethod;
    }

    /**
     * ret is compared with Class.toString, so it must read like "interface java.util.Map" or
     * "void"; a param_size of -1 accepts any count, and the first match wins.
     */
    protected Method getRestMethod(String s, String ret, int param_size) {
        Method restMethod = null;
        Logger.d(TAG, "getRestMethod, s=" + s + ", ret=" + ret + ", param_size=" + param_size);
        if (restAdapter != null) {
            Logger.d(TAG, "this.restAdapter.getClass(): " + restAdapter.getClass());
            Method[] methods = restAdapter.getClass().getMethods();
            for (Method m : methods)
                if (m.getName().equals(s) && (ret == null || ret.equals(m.getReturnType().toString()))) {
                    if (param_size == -1 || param_size == m.getParameterTypes().length) {
                        restMethod = m;
                        break;
                    }
                }
        } else {
            Logger.e(TAG, "restAdapter null");
        }
        return restMethod;
    }

    /**
     * Example: a model of class Shop gives "shop_id", the key that save reads the new id from.
     */
    public String getIdKey(T model) {
        return model.getClass().getSimpleName().toLowerCase() + "_id";
    }

    /**
     * Load the REST Adapter
     */
    protected void load(Class<? extends Model> model) {
        Logger.d(TAG, "load " + model.getSimpleName());
        try {
            Gson gson = new GsonBuilder()
                    .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .create();

            RestAdapter.Builder builder = new RestAdapter.Builder()
                    .setEndpoint((String) model.getField("endPoint").get(null))
                    .setLogLevel(RestAdapter.LogLevel.NONE)
                    .setConverter(new GsonConverter(gson));

            restAdapter = (REST) builder
                    .build()
                    .create(Class.forName("com.evlabex.smg.rest.I" + model.getSimpleName() + "Rest"));

        } catch (Exception e) {
            Logger.d(TAG, "load exception, " + e);
            Logger.e(TAG, e.toString());
        }
    }

    public REST getRestAdapter() {
        return restAdapter;
    }

    /**
     * REST Interface Methods
     */
    public Map<String, Long> save(T model, Callback<Map<String, Long>> cb) {
        Map<String, Long> newobj = null;
        if (model.isNewRecord()) {
            newobj = create(model, cb);
            if (newobj != null)
                model.setAttribute("id", Long.valueOf(newobj.get(getIdKey(model)).longValue()));
        } else {
            newobj = this.update(model, null, cb);
        }
        return newobj;
    }

    /**
     * Only creation is supported here, so Model.saveEx on a record with a non-zero id gets
     * UnsupportedOperationException.
     */
    public T save(T model, Callback<T> cb, Object options) {
        if (model.isNewRecord() == true)
            return createEx(model, cb);
        else
            throw new UnsupportedOperationException();
    }

    /**
     * Sync is the same as fetch: both re-read the record by its id.
     */
    public T sync(T model, Map<String, Object> options, Callback<T> cb) {
        return fetch(model, options, cb);
    }

    /**
     * The REST delete must take the id and then the user token, plus the callback when async; any
     * failure is logged and null is returned.
     */
    public Map<String, Long> delete(T model, Callback<Map<String, Long>> cb) {
        Map<String, Long> deletedId = null;
        try {
            if (cb == null) {
                Method m = this.getSyncRestMethod("delete");
                deletedId = (Map<String, Long>) m.invoke(this.getRestAdapter(), model.getAttribute("id"), UserToken.getUserToken());
            } else {
                Method m = this.getAsyncRestMethod("delete");
                m.invoke(this.getRestAdapter(), model.getAttribute("id"), UserToken.getUserToken(), cb);
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
        return deletedId;
    }

    /**
     * Parsing the id's toString lets a Long or an Integer id work; a null id throws
     * NullPointerException here.
     */
    public T fetch(T model, Map<String, Object> options, Callback<T> cb) {
        long id = Long.parseLong(model.getAttribute("id")
                .toString());
        return find(id, options, cb);
    }

    /**
     * Only an async push method is used, and if none exists nothing is sent; the message JSON is
     * built only when msg.message is set, otherwise null is passed.
     */
    public void push(long id, String target, PushMsg msg, PostResponseCallback<T> cb) {
        try {
            Method m = this.getAsyncRestMethod("push");
            if (m != null) {
                String mstr  = null;
                if (msg.message != null)
                    mstr = msg.messageJson();
                m.invoke(this.getRestAdapter(), id,target.toString(), msg.push_type.toString(), msg.tag, msg.message_type, mstr,
                        UserToken.getUserToken(), cb);
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }

    }

    /**
     * The blocking result is bound to this resolver and marked synced and existing; a null result
     * throws inside the try, so it is logged and null is returned.
     */
    public T find(long id, Map<String, Object> options, Callback<T> cb) {
        Logger.v(TAG, "find, id: %d", id);
        T result = null;
        try {
            if (cb != null) {
                Method m = this.getAsyncRestMethod("find");
                if (m != null) {
                    m.invoke(this.getRestAdapter(), id, options, UserToken.getUserToken(), cb);
                } else
                    Logger.e(TAG, "getAsyncRestMethod return null...");
            } else {
                Method m = this.getSyncRestMethod("find");
                result = (T) m.invoke(this.getRestAdapter(), id, options, UserToken.getUserToken());
                result.setResolver(this);
                result.setSynced(true);
                result.setNewRecord(false);
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
        return result;
    }

    /**
     * The flags change only after the blocking call returns; options is forwarded unchanged, and
     * save passes null.
     */
    public Map<String, Long> update(T model, Map<String, Object> options, Callback<Map<String, Long>> cb) {
        Map<String, Long> updateId = null;
        try {
            if (cb != null) {
                Method m = this.getAsyncRestMethod("update");
                m.invoke(this.getRestAdapter(), model.getAttribute("id"), options, UserToken.getUserToken(), cb);
            } else {
                Method m = this.getSyncRestMethod("update");
                updateId = (Map<String, Long>) m.invoke(this.getRestAdapter(), model.getAttribute("id"), options, UserToken.getUserToken());
                model.setNewRecord(false);
                model.setSynced(true);
            }
        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
        return updateId;
    }

    /**
     * Only Mutable attributes are sent; the blocking result is the id map that save reads the new
     * id from.
     */
    public Map<String, Long> create(T model, Callback<Map<String, Long>> cb) {
        Logger.d(TAG, "create model=" + model + ", cb=" + cb);
        Map<String, Long> result = null;
        try {
            if (cb != null) {
                Logger.d(TAG, "asyncCreate");
                Method m = this.getAsyncRestMethod("create");
                m.invoke(this.getRestAdapter(), model.getMutableAttributes(), UserToken.getUserToken(), cb);
            } else {
                Logger.d(TAG, "syncCreate");
                Method m = this.getSyncRestMethod("create");
                Logger.d(TAG, this.getRestAdapter() + ", " + model.getMutableAttributes());
                result = (Map<String, Long>) m.invoke(this.getRestAdapter(), model.getMutableAttributes(), UserToken.getUserToken());
                Logger.d(TAG, "create return=" + result);
            }

        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
        return result;
    }

    /**
     * Looks up the same first non-void create method as create, and casts its result, unchecked,
     * to the model type.
     */
    public T createEx(T model, Callback<T> cb) {
        T result = null;
        try {
            if (cb != null) {
                Method m = this.getAsyncRestMethod("create");
                m.invoke(this.getRestAdapter(), model.getMutableAttributes(), UserToken.getUserToken(), cb);
            } else {
                Method m = this.getSyncRestMethod("create");
                result = (T) m.invoke(this.getRestAdapter(), model.getMutableAttributes(), UserToken.getUserToken());
            }

        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
        return result;
    }

    /**
     * The blocking result is the paged collection; the async call returns null.
     */
    public U where(Map<String, Object> options, Callback<U> cb) {
        U result = null;
        try {
            if (cb != null) {
                Method m = this.getAsyncRestMethod("where");
                m.invoke(this.getRestAdapter(), options, UserToken.getUserToken(), cb);
            } else {
                Method m = this.getSyncRestMethod("where");
                result = (U) m.invoke(this.getRestAdapter(), options, UserToken.getUserToken());
            }

        } catch (Exception e) {
            Logger.e(TAG, e.toString());
        }
        return result;
    }
}
