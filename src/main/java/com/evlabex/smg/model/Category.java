/*
 * Category model whose static find and where delegate to Model.find and CategoryCollection.find,
 * passing the CategoryResolver singleton. Instances built without arguments share that same
 * resolver. Only show_name and description carry @Mutable.
 */
package com.evlabex.smg.model;

import com.evlabex.smg.annotations.Attribute;
import com.evlabex.smg.annotations.Mutable;
import com.evlabex.smg.client.SmgClient;
import com.evlabex.smg.collection.CategoryCollection;
import com.evlabex.smg.core.IResolver;
import com.evlabex.smg.core.Model;
import com.evlabex.smg.resolver.CategoryResolver;

import java.util.List;
import java.util.Map;

import retrofit.Callback;

public class Category extends Model {
    final static public String TAG = "Category";

    /**
     * Fixed at class load from SmgClient's server URL, so later URL changes do not reach it.
     */
    final static public String endPoint = SmgClient.getInstance().getServerUrl();

    @Attribute
    public long id;
    @Attribute
    public String name;
    @Attribute @Mutable
    public String show_name;
    @Attribute @Mutable
    public String description;
    @Attribute
    public long products_count;
    @Attribute
    public List<String> properties;
    @Attribute
    public long parent_id;
    @Attribute
    public long position;
    @Attribute
    public long cid;

    public Category() {
        super(CategoryResolver.getInstance());
    }

    public Category(IResolver resolver) { super(resolver);}

    static public Category find(long id, Callback<Category> cb) {
        return Model.find(CategoryResolver.getInstance(), id, cb);
    }

    /**
     * con is forwarded unchanged, so its keys must be ones that CategoryCollection.find and the
     * resolver accept.
     */
    static public CategoryCollection where(Map<String, Object> con, Callback<CategoryCollection> cb) {
        return CategoryCollection.find(CategoryResolver.getInstance(), con, cb);
    }


    @Override
    public String toString() {
        return getClass().getSimpleName() + "<" + this.id + ", " + this.name + ">";
    }
}
