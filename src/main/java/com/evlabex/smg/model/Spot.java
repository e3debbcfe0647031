/*
 * Represents one spot tied to a schedule, with time bounds as strings and plain references to a
 * beacon, nearable, product, shop and mall that carry no @Attribute. Static lookups forward to the
 * SpotResolver singleton. spots and spotPin each come as a pair: one overload returns its result
 * directly, the other returns nothing and hands the result to a callback.
 */
package com.evlabex.smg.model;

import com.evlabex.smg.annotations.Attribute;
import com.evlabex.smg.client.SmgClient;
import com.evlabex.smg.collection.SpotCollection;
import com.evlabex.smg.core.IResolver;
import com.evlabex.smg.core.Model;
import com.evlabex.smg.resolver.SpotResolver;

import java.util.List;
import java.util.Map;

import retrofit.Callback;

public class Spot extends Model {
    public static final String TAG = "Spot";
    /**
     * Read once from the SmgClient singleton at class initialization, so the client must be
     * available when Spot is first loaded.
     */
    public static final String endPoint = SmgClient.getInstance().getServerUrl();

    /**
     * Binds the instance to the shared SpotResolver singleton.
     */
    public Spot() {
        super(SpotResolver.getInstance());
    }

    public Spot(IResolver resolver) {
        super(resolver);
    }

    @Attribute
    public long id;

    @Attribute
    public long schedule_id;

    @Attribute
    public String start_at;

    @Attribute
    public String end_at;

    @Attribute
    public String created_at;

    @Attribute
    public String updated_at;

    public Beacon beacon;

    public Nearable nearable;

    public Product product;
    public Shop shop;
    public Mall mall;

    /**
     * Uses the generic Model.find with SpotResolver rather than a resolver-specific find.
     */
    public static Spot find(long productId, Callback<Spot> callback) {
        return Model.find(SpotResolver.getInstance(), productId, callback);
    }

    public static SpotCollection where(Map<String,Object> conditions, Callback<SpotCollection> callback) {
        return SpotCollection.find(SpotResolver.getInstance(), conditions, callback);
    }

    /**
     * Matches spots from three parallel lists, uuid as integers and major and minor as strings,
     * plus a distances map, and returns the collection directly.
     */
    public static SpotCollection spots(List<Integer> uuid, List<String> major, List<String> minor,
                                           Map<Object,Object> distances) {
        return SpotResolver.getInstance().spots(uuid, major, minor, distances);
    }

    /**
     * Same query as above, but the result comes only through the callback.
     */
    public static void spots(List<Integer> uuid, List<String> major, List<String> minor,
                             Map<Object,Object> distances, Callback<SpotCollection> callback) {
        SpotResolver.getInstance().spots(uuid, major, minor, distances, callback);
    }

    /**
     * Maps onto the resolver's spot_pin, passing the schedule id and the secure token unchanged.
     */
    public static Spot spotPin(long scheduleId, String secureToken) {
        return SpotResolver.getInstance().spot_pin(scheduleId, secureToken);
    }

    public static void spotPin(long scheduleId, String secureToken, Callback<Spot> callback) {
        SpotResolver.getInstance().spot_pin(scheduleId, secureToken, callback);
    }

    @Override
    public String toString() {
        // schedule_id is printed twice, so id 3 with schedule 7 gives Spot<3, 7{7}>.
        return getClass().getSimpleName() + "<" + this.id + ", " + this.schedule_id + "{" + this.schedule_id + "}>";
    }
}
