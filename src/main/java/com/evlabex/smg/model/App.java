/*
 * Static facade over the AppResolver singleton for version lookup, complaints and ads. Each
 * operation has one form that returns the result directly and an overload that hands it to a
 * Retrofit Callback instead. App instances themselves carry only the nested app_version record.
 * With no constructor declared, App relies on an accessible no-argument constructor in Model.
 */
package com.evlabex.smg.model;

import com.evlabex.smg.client.SmgClient;
import com.evlabex.smg.collection.PinCollection;
import com.evlabex.smg.core.Model;
import com.evlabex.smg.resolver.AppResolver;

import java.util.Map;

import retrofit.Callback;

public class App extends Model {
    /**
     * Read once, when App is first loaded, so a later change to the server URL does not reach this
     * constant.
     */
    public static final String endPoint = SmgClient.getInstance().getServerUrl();

    static public App getVersion(String platform, String major, String minor) {
        return AppResolver.getInstance().getVersion(platform, major, minor);
    }

    static public void getVersion(String platform, String major, String minor, Callback<App> callback_on_success) {
        AppResolver.getInstance().getVersion(platform, major, minor, callback_on_success);
    }

    static public void complaint(long id, String reason, String description, String profile_path) {
        AppResolver.getInstance().complaint(id, reason, description, profile_path);
    }

    static public void complaint(long id, String reason, String description, String profile_path, Callback<Map<String, Long>> callback_on_success) {
        AppResolver.getInstance().complaint(id, reason, description, profile_path, callback_on_success);
    }

    static public PinCollection ads(Map<String, Object> params) {
        return AppResolver.getInstance().ads(params);
    }

    static public void ads(Map<String, Object> params, Callback<PinCollection> callback_on_success) {
        AppResolver.getInstance().ads(params, callback_on_success);
    }

    /**
     * Non-static inner class holding version data; its created_at and updated_at timestamps are
     * kept as plain strings, not parsed dates.
     */
    public class Version {
        public long id;
        public String app;
        public String build;
        public String revision;

        public String platform;
        public String major;
        public String minor;
        public String os_version;


        public String created_at;
        public String updated_at;
    }

    public Version app_version;
}
