/*
 * Creates the process-wide singleton in onCreate, setting up the SDK, resources, the connectivity
 * receiver and the Baidu location client, then seeds the city list with the default city. Other
 * code reaches the session through getInstance and the public fields. setToken is the one path
 * that keeps the SDK client's token in step with the app, and anonymousLogin uses it before
 * loading the user. Preferences live in the private file smg and are written synchronously with
 * commit.
 */
package com.dalvadex.android.app;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;

import com.baidu.location.LocationClient;
import com.evlabex.smg.client.SmgClient;
import com.evlabex.smg.model.Mall;
import com.evlabex.smg.model.User;
import com.dalvadex.android.location.BMapHelper;
import com.dalvadex.android.protocol.AnonymousLoginCallback;
import com.dalvadex.android.protocol.LoginHelper;
import com.dalvadex.android.protocol.SmgSdkHelper;
import com.dalvadex.android.util.Logger;
import com.dalvadex.android.util.NetworkHelper;
import com.dalvadex.android.util.ResourceUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The application: sets up the SDK, resources, network and location helpers, and holds the
 * session (token, user, login type), the selected mall and city, and the push ids.
 */
public class SmgApp extends Application {
    /**
     * Set in onCreate, so getInstance returns null before the Application has been created.
     */
    private static SmgApp instance;

    public List<Activity> activities = new ArrayList<Activity>();
    public boolean initialized = false;
    public boolean initDone = false;

    public User user;
    private String token;
    /** -1 none, 0 password, 2 QQ, 3 Weibo, 4 WeChat; kept in the preference login_mode. */
    public int loginType = -1;
    public Mall mall;
    public String cityName = "Shanghai";
    /** The cities that product queries are limited to: the current city. */
    public List<String> cities = new ArrayList<String>();
    public String baiduUserId;
    public String baiduChannelId;

    public static SmgApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        SmgSdkHelper.initSdk(this);
        ResourceUtils.init(this);
        NetworkHelper.getInstance().context = this;
        registerReceiver(NetworkHelper.getInstance().connectivityReceiver,
                new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        BMapHelper.getInstance().app = this;
        BMapHelper.getInstance().locationClient = new LocationClient(this);
        // The list starts with one entry, the default city name.
        cities.add(cityName);
        // True only after every helper above has been set up.
        initialized = true;
    }

    public SharedPreferences getPreferences() {
        return getSharedPreferences("smg", Context.MODE_PRIVATE);
    }

    public void putPreference(String key, String value) {
        // commit writes on the calling thread and returns once the value is stored.
        getPreferences().edit().putString(key, value).commit();
    }

    public void setUser(User user) {
        this.user = user;
    }

    public String getToken() {
        return token;
    }

    /** The token also goes to the SDK, so every request carries it. */
    public void setToken(String token) {
        this.token = token;
        SmgClient.getInstance().setUserToken(token);
    }

    public void setMall(Mall mall) {
        this.mall = mall;
    }

    /**
     * With persist false only the field changes, and the login_mode preference keeps its earlier
     * value.
     */
    public void setLoginType(int type, boolean persist) {
        loginType = type;
        if (persist) {
            getPreferences().edit().putInt("login_mode", type).commit();
        }
    }

    /** Signs this device in as an anonymous user (the device id is its account), then loads it. */
    public void anonymousLogin() {
        // The device id is passed as both arguments of loginAnonymous.
        String deviceId = ((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId();
        User.loginAnonymous(deviceId, deviceId, new AnonymousLoginCallback(LoginHelper.getInstance(),
                new LoginHelper.LoginListener() {
                    @Override
                    public void onLoginSuccess(String userId, String userToken) {
                        // The token is set before User.find, so that lookup already carries it.
                        setToken(userToken);
                        // userId must be numeric; otherwise parseLong throws NumberFormatException
                        // inside this callback.
                        User.find(Long.parseLong(userId), new Callback<User>() {
                            @Override
                            public void success(User found, Response response) {
                                setUser(found);
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                // On failure the token stays set, and user keeps its previous
                                // value.
                                Logger.warn("SmgApp", "anonymousLogin, load user failure, " + error);
                            }
                        });
                    }
                }));
    }
}
