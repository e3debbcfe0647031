/*
 * Wraps a single shared location client to request position fixes and keep the latest one, and
 * updates the app's stored city name when a fix reports a different city. The client and the app
 * reference are public fields that must be assigned before requests do anything; requestLocation
 * starts the client and attaches the listener once, and the listener fills lastLocation, which
 * getLocation returns.
 */
package com.dalvadex.android.location;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.mapapi.BMapManager;
import com.dalvadex.android.app.SmgApp;
import com.dalvadex.android.util.Logger;

public class BMapHelper {
    private static BMapHelper instance = null;
    public static BMapHelper getInstance() {
        if (instance == null) {
            instance = new BMapHelper();
        }
        return instance;
    }

    public SmgApp app;

    public LocationClient locationClient = null;
    public BMapLocationListener locationListener = null;

    public final void requestLocation() {
        // No client assigned means no request and no log; the call quietly does nothing.
        if (locationClient == null) {
            return;
        }

        Logger.info("BMapHelper", "requestLocation");

        if (!locationClient.isStarted()) {
            Logger.info("BMapHelper", "startLocationClient");
            locationClient.start();

            // The listener is created and registered only once, even if the client is stopped and
            // started again later.
            if (locationListener == null) {
                locationListener = new BMapLocationListener();
                locationClient.registerLocationListener(locationListener);
                Logger.info("BMapHelper", "registerLocationListener");
            }
        }
        if (locationClient.isStarted()) {
            locationClient.requestLocation();
        } else {
            Logger.error("BMapHelper", "mLocClient not started..");
        }
    }

    private boolean enabled = true;
    private BMapManager mapManager = null;
    private BDLocation lastLocation;

    /**
     * Returns the cached fix; when there is none it triggers a request and returns whatever
     * lastLocation holds afterward, which stays null until the listener receives a fix.
     */
    public final BDLocation getLocation() {
        if (lastLocation == null) {
            requestLocation();
        }
        return lastLocation;
    }

    public class BMapLocationListener implements BDLocationListener {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null report is ignored, so the previous fix stays in place.
            if (location == null) {
                Logger.error("BMapHelper", "onReceiveLocation null");
                return;
            }
            
            lastLocation = location;

            // app and app.cityName must be set before any fix with a city arrives.
            if (lastLocation.getCity() != null && !lastLocation.getCity().contains(app.cityName)) {
                Logger.info("BMapHelper",
                        "city %s -> %s", app.cityName, lastLocation.getCity());
                app.cityName = lastLocation.getCity();
            }
        }
    }
}
