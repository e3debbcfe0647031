/*
 * Base class for records whose data lives in public fields that are read and written by
 * reflection, with annotations marking attribute, mutable and has-many fields. Each persistence
 * call (save, sync, fetch, delete) is forwarded to an IResolver that must be set first. A null
 * callback picks the blocking path, whose result updates the synced and new-record flags; a
 * non-null callback hands the work to the resolver and the method returns null. isNewRecord is
 * derived from the id field, so a record counts as existing once a save writes a non-zero id.
 * Static find and where query through a resolver with no instance needed.
 */
package com.evlabex.smg.core;

import com.evlabex.smg.annotations.Attribute;
import com.evlabex.smg.annotations.HasMany;
import com.evlabex.smg.annotations.Mutable;
import com.evlabex.smg.callback.SyncResponseCallback;
import com.evlabex.smg.utils.AnnotationUtils;
import com.evlabex.smg.utils.Logger;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import retrofit.Callback;
import retrofit.RestAdapter;

public abstract class Model {

    private static final String TAG = "Model";
    protected Map<String, Object> attributes = new HashMap<String, Object>();
    /**
     * Subclasses declare their own public static endPoint; getField searches the subclass before
     * Model, so the subclass's value is the one read.
     */
    public static String endPoint;
    private boolean newRecord = true;
    private boolean synced = false;
    private boolean destroyed = false;

    public RestAdapter.LogLevel logLevel;
    /**
     * Every save, sync, fetch and delete call dereferences this, so it must be set through the
     * constructor or setResolver first.
     */
    private IResolver resolver;

    /**
     * Constructor
     */
    public Model() {
    }

    /**
     * Constructor
     * 
     * @param resolver
     */
    public Model(IResolver resolver) {
        this.resolver = resolver;
    }

    public void setResolver(IResolver resolver) {
        this.resolver = resolver;
    }

    public void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    public IResolver getResolver() {
        return resolver;
    }

    /**
     * The public id field must hold a Long: 0 means new, and a null id throws NullPointerException
     * when it is unboxed.
     */
    public boolean isNewRecord() {
        return (Long) getAttribute("id") == 0;
    }

    public void setNewRecord(boolean newRecord) {
        this.newRecord = newRecord;
    }

    public boolean isSynced() {
        return synced;
    }

    public void setSynced(Boolean synced) {
        this.synced = synced;
    }

    /**
     * With a null callback the call blocks, and a non-null id map marks the record synced and
     * existing; with a callback it returns null and synced stays false.
     */
    public Map<String, Long> save(Callback<Map<String, Long>> cb) {
        Map<String, Long> returnid = null;
        setSynced(false);
        if (cb == null) {
            returnid = resolver.save(this, null);
            if (returnid != null) {
                setSynced(true);
                setNewRecord(false);
            }
        } else
            resolver.save(this, cb);
        return returnid;
    }

    public Map<String, Long> save() {
        return save(null);
    }

    public Model save_ex() {
        return saveEx(null);
    }

    /**
     * The blocking path expects the resolver to return a model and copies only that model's
     * Mutable fields onto this one; the async path reuses the two-argument save by casting the
     * callback.
     */
    public Model saveEx(Callback<Model> cb) {
        Model returned = null;
        if (cb == null) {
            returned = (Model) resolver.save(this, null, null);
            setSynced(true);
            setNewRecord(false);
            setAttributes(returned.getAttributes(), true);
        } else {
            resolver.save(this, (Callback<Map<String, Long>>) (Callback) cb);
        }
        return returned;
    }

    /**
     * Reads the static field with get(null); it returns an empty string only when the lookup
     * throws, and null if the field found holds null.
     */
    public String getEndPoint() {
        String end = "";
        try {
            Field field = getClass().getField("endPoint");
            end = (String) field.get(null);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return end;
    }

    /**
     * A null callback is replaced by a SyncResponseCallback built with this model, so the resolver
     * always receives one; params is cast, not copied, to the Object-valued map type.
     */
    public void sync(Map<String, String> params, Callback<Model> cb) {
        setSynced(false);
        if (cb == null) {
            resolver.sync(this, (Map<String, Object>) ((Object) params), new SyncResponseCallback<>(this));
        } else
            resolver.sync(this, (Map<String, Object>) ((Object) params), cb);
        return;
    }

    /**
     * Blocking variant: the flags are set on the model the resolver returns, not on this instance,
     * whose own state is left as it was.
     */
    public Model sync(Map<String, String> params) {
        Model ret = null;
        ret = (Model) resolver.sync(this, (Map<String, Object>) ((Object) params), null);
        ret.setSynced(true);
        ret.setNewRecord(false);
        return ret;
    }

    /**
     * Goes through resolver.sync, which in RestResolver forwards to fetch, so it behaves exactly
     * like sync(params).
     */
    public Model fetch(Map<String, String> params) {
        Model ret = null;
        ret = (Model) resolver.sync(this, (Map<String, Object>) ((Object) params), null);
        ret.setSynced(true);
        ret.setNewRecord(false);
        return ret;
    }

    /**
     * Same as the asynchronous sync, but routed through resolver.fetch.
     */
    public void fetch(Map<String, String> params, Callback<Model> cb) {
        setSynced(false);
        if (cb == null) {
            resolver.fetch(this, (Map<String, Object>) ((Object) params), new SyncResponseCallback<>(this));
        } else
            resolver.fetch(this, (Map<String, Object>) ((Object) params), cb);
        return;
    }

    public List<String> getAttributeNames() {
        List<String> names = AnnotationUtils.getAnnotatedFieldNames(this.getClass(), Attribute.class);

        return names;
    }

    public List<String> getMutableAttributeName() {
        List<String> names = AnnotationUtils.getAnnotatedFieldNames(this.getClass(), Mutable.class);
        return names;
    }

    /**
     * Reads any public field, inherited ones included; primitives come back boxed, and an unknown
     * name prints a stack trace and yields null.
     */
    public Object getAttribute(String key) {
        Object val = null;
        try {
            Field field = getClass().getField(key);
            val = field.get(this);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return val;
    }

    /**
     * A value of the wrong type raises IllegalArgumentException, which is not caught here and
     * reaches the caller.
     */
    public void setAttribute(String key, Object value) {
        try {
            Field field = getClass().getField(key);
            field.set(this, value);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * When skipNotMutable is true, only fields annotated Mutable are written; when it is false,
     * any public field is written.
     */
    public void setAttribute(String key, Object value, boolean skipNotMutable) {
        try {
            Field field = getClass().getField(key);
            if (field != null) {
                if (!skipNotMutable || field.isAnnotationPresent(Mutable.class))
                    field.set(this, value);
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null if AnnotationUtils throws.
     */
    public Map<String, Object> getAttributes() {
        Map<String, Object> m = null;
        try {
            m = AnnotationUtils.getAnnotatedFields(this, Attribute.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m;
    }

    public Map<String, Object> getMutableAttributes() {
        Map<String, Object> m = null;
        try {
            m = AnnotationUtils.getAnnotatedFields(this, Mutable.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m;
    }

    /**
     * Behaves like setAttributes(atts, true): an unknown key is logged for that entry alone, and
     * the loop goes on with the rest.
     */
    public void setAttributes(Map<String, Object> atts) {

        for (Entry<String, Object> a : atts.entrySet()) {
            try {
                Field field = this.getClass().getField(a.getKey());
                if (field != null)
                    if (field.isAnnotationPresent(Mutable.class))
                        field.set(this, a.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * With skipNotMutable false, every key that matches a public field is written, fields without
     * Mutable included.
     */
    public void setAttributes(Map<String, Object> atts, boolean skipNotMutable) {
        for (Entry<String, Object> a : atts.entrySet()) {
            try {
                Field field = this.getClass().getField(a.getKey());
                if (field != null)
                    if (!skipNotMutable || field.isAnnotationPresent(Mutable.class))
                        field.set(this, a.getValue());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Map<String, Object> getHasManys() {
        Map<String, Object> m = null;
        try {
            m = AnnotationUtils.getAnnotatedFields(this, HasMany.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return m;
    }

    /**
     * Destroyed is set only for a non-null result, which RestResolver returns on the blocking path
     * alone, so an async delete leaves the flag unchanged.
     */
    public Map<String, Long> delete(Callback<Map<String, Long>> callback) throws IllegalAccessException {
        Map<String, Long> ret = resolver.delete(this, callback);
        if (ret != null)
            setDestroyed(true);
        return ret;
    }

    /**
     * Static Public Methods
     */

    public static <T> T find(IResolver resolver, long id, Callback<T> cb) {
        return (T) resolver.find(id, null, cb);
    }

    public static <T> T find(IResolver resolver, long id, Map<String, String> params, Callback<T> cb) {
        return (T) ((Object) resolver.find(id, (Map<String, Object>) ((Object) params), cb));
    }

    /**
     * Delegates to resolver.where; with a callback the result is null.
     */
    public static <U extends Model> Collection<U> where(IResolver resolver, Map<String, Object> params,
            Callback<Collection<U>> cb) {
        return (Collection<U>) resolver.where(params, cb);
    }

    /**
     * Logs each attribute as name:value under the Model tag.
     */
    public void dump() {
        Map<String, Object> attr = getAttributes();

        for (Entry<String, Object> a : attr.entrySet()) {
            Logger.d(TAG,a.getKey() + ":" + a.getValue());

        }
    }
}
