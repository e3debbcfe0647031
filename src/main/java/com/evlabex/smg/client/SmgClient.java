/*
 * Holds process-wide client settings: server URL, app version, OS version, IMEI, app name and user
 * token. getInstance creates the single instance lazily. Each setter logs, stores its value and
 * returns that instance, so calls can be chained, for example
 * getInstance().setAppName(n).setAppVersion(v). setUserToken also copies the token into UserToken.
 * The two REST interfaces are exposed only through getters.
 */
package com.evlabex.smg.client;

import com.evlabex.smg.helper.UserToken;
import com.evlabex.smg.rest.IBaiduChannelRest;
import com.evlabex.smg.rest.IProductRest;
import com.evlabex.smg.utils.Logger;

public class SmgClient {

    public static final String TAG = "SmgClient";
    private static SmgClient sInstance = null;
    private String mServerUrl;
    private String mAppVersion;
    private String mOsVersion;
    private String mIMEI;
    private String mAppName;
    private String mUserToken;
    private IProductRest productRest = null;
    private IBaiduChannelRest baiduChannelRest = null;


    private SmgClient() {
        // Default server URL, used until setServerUrl is called; the smg.server.url setting
        // overrides it.
        mServerUrl = System.getProperty("smg.server.url", "http://192.168.0.107:3001");
    }

    public IProductRest getProductRest() {
        return productRest;

    }

    public IBaiduChannelRest getBaiduChannelRest() {
        return baiduChannelRest;
    }

    /**
     * Builds the instance on the first call and returns that same object on every later call.
     */
    public static SmgClient getInstance() {
        if (sInstance == null) {
            sInstance = new SmgClient();
        }

        return sInstance;
    }

    public String getServerUrl() {
        return mServerUrl;
    }

    public SmgClient setServerUrl(String serverUrl) {
        Logger.d(TAG, "setServerUrl, " + serverUrl);
        this.mServerUrl = serverUrl;
        // Returns sInstance rather than this; since the constructor is private, the two are the
        // same object.
        return sInstance;
    }

    public String getAppVersion() {
        return mAppVersion;
    }

    public SmgClient setAppVersion(String appVersion) {
        Logger.d(TAG, "setAppVersion, " + appVersion);
        mAppVersion = appVersion;
        return sInstance;
    }

    public String getOsVersion() {
        return mOsVersion;
    }

    public SmgClient setOsVersion(String osVersion) {
        Logger.d(TAG, "setOsVersion, " + osVersion);
        mOsVersion = osVersion;
        return sInstance;
    }

    public String getIMEI() {
        return mIMEI;
    }

    public SmgClient setIMEI(String imei) {
        Logger.d(TAG, "setIMEI, " + imei);
        mIMEI = imei;
        return sInstance;
    }

    public String getAppName() {
        return mAppName;
    }

    public SmgClient setAppName(String appName) {
        Logger.d(TAG, "setAppName, " + appName);
        mAppName = appName;
        return sInstance;
    }

    public String getUserToken() {
        return mUserToken;
    }

    public SmgClient setUserToken(String userToken) {
        // Unlike the other setters, this logs only the method name and never the token value.
        Logger.d(TAG, "setUserToken");
        mUserToken = userToken;
        // Mirrors the token into UserToken, so code that reads it from there sees the new value.
        UserToken.setUserToken(mUserToken);
        return sInstance;
    }
}
