/*
 * Beacon model whose annotated fields mirror a server record, with @Mutable marking the editable
 * ones. The static find overloads go through the BeaconResolver singleton. The no-argument
 * constructor binds that same singleton, while the other constructor lets a caller supply any
 * IResolver.
 */
package com.evlabex.smg.model;

import com.evlabex.smg.annotations.Attribute;
import com.evlabex.smg.annotations.Mutable;
import com.evlabex.smg.client.SmgClient;
import com.evlabex.smg.core.IResolver;
import com.evlabex.smg.core.Model;
import com.evlabex.smg.resolver.BeaconResolver;

import java.util.Map;

import retrofit.Callback;

public class Beacon extends Model {
    final static public String logLevel = "";
    /**
     * Computed once, when Beacon is first loaded, so it keeps whatever server URL was in effect at
     * that moment.
     */
    final static public String endPoint = SmgClient.getInstance().getServerUrl();

    public Beacon(){super(BeaconResolver.getInstance());}

    public Beacon(IResolver resolver) { super(resolver);}

    @Attribute
    public long id;
    @Attribute
    public String uuid;
    @Attribute
    public String major;
    @Attribute
    public String minor;

    @Attribute @Mutable
    public String name;
    @Attribute @Mutable
    public String description;

    @Attribute @Mutable
    public String location;
    @Attribute @Mutable
    public String latitude;
    @Attribute @Mutable
    public String longitude;

    @Attribute
    public String position_x;
    @Attribute
    public String position_y;

    /**
     * Boxed Boolean, so it can hold null as well as true or false.
     */
    @Attribute @Mutable
    public Boolean online;

    @Attribute
    public long beaconable_id;
    @Attribute
    public String beaconable_type;
    @Attribute
    public String beaconable_name;

    @Attribute @Mutable
    public long user_id;
    @Attribute
    public String updated_at;
    @Attribute
    public String created_at;
    @Attribute
    public int complaints_count;

    public Shop shop_info;

    @Override
    public String toString(){
        return getClass().getSimpleName()+"<"+this.id+", "+this.name+">";
    }

    /**
     * Equivalent to calling the three-argument find with null params.
     */
    static public Beacon find(long id, Callback<Beacon> callback) {
        return BeaconResolver.getInstance().find(id, null, callback);
    }

    static public Beacon find(long id, Map<String, Object> params, Callback<Beacon> callback) {
        return BeaconResolver.getInstance().find(id, params, callback);
    }

}
