/*
 * Mall model in which @Attribute fields hold scalar record data and @HasMany lists hold the
 * related floors, categories and pins. The static find and where methods go through the
 * MallResolver singleton. latitude, longitude and distance are strings, so any arithmetic on them
 * needs parsing first.
 */
package com.evlabex.smg.model;

import com.evlabex.smg.annotations.Attribute;
import com.evlabex.smg.annotations.HasMany;
import com.evlabex.smg.annotations.Mutable;
import com.evlabex.smg.client.SmgClient;
import com.evlabex.smg.collection.MallCollection;
import com.evlabex.smg.core.IResolver;
import com.evlabex.smg.core.Model;
import com.evlabex.smg.resolver.MallResolver;

import java.util.List;
import java.util.Map;

import retrofit.Callback;

public class Mall extends Model {
    final static public String TAG = "Mall";

    /**
     * Fixed at class load from SmgClient's server URL, so later URL changes do not reach it.
     */
    public static final String endPoint = SmgClient.getInstance().getServerUrl();

    @HasMany
    public List<Floor> floors;

    @HasMany
    public List<Category> categories;

    @HasMany
    public List<Pin> pins;

    /**
     * Floor is a plain inner holder, not a Model. Its id is a String, unlike the long ids of the
     * models.
     */
    public class Floor {
        public String id;

        public String name;
        public String description;
    }

    @Attribute
    public long id;

    @Attribute @Mutable
    public String regexp;

    @Attribute @Mutable
    public String name;
    @Attribute @Mutable
    public String description;
    @Attribute @Mutable
    public String website;
    @Attribute @Mutable
    public String tel;
    @Attribute @Mutable
    public String weibo;

    @Attribute @Mutable
    public String star;
    @Attribute @Mutable
    public String city;
    @Attribute @Mutable
    public String cbd;

    @Attribute @Mutable
    public String latitude;
    @Attribute @Mutable
    public String longitude;
    @Attribute @Mutable
    public String address;

    @Attribute @Mutable
    public String distance;

    public Mall() {
        super(MallResolver.getInstance());
    }

    public Mall(IResolver resolver) { super(resolver);}

    static public Mall find(long id, Callback<Mall> cb) {
        return Model.find(MallResolver.getInstance(), id, cb);
    }

    /**
     * Returns MallCollection.find's result for the given condition map and callback, bound to
     * MallResolver.
     */
    static public MallCollection where(Map<String, Object> con, Callback<MallCollection> cb) {
        return MallCollection.find(MallResolver.getInstance(), con, cb);
    }


    @Override
    public String toString() {
        return getClass().getSimpleName() + "<" + this.id + ", " + this.name + ">";
    }


}
