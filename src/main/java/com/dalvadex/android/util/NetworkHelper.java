/*
 * Keeps one shared helper that reports whether any network is connected and relays connectivity
 * broadcasts to registered listeners. The context field must be set before isNetworkConnected runs
 * or the receiver fires. connectivityReceiver gets no broadcasts until some caller registers it
 * with Android.
 */
package com.dalvadex.android.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.ArrayList;
import java.util.List;

public class NetworkHelper {
    public Context context;

    public interface NetworkListener {
        void onConnectivityChanged(boolean connected);
    }

    public List<NetworkListener> listeners = new ArrayList<NetworkListener>();

    private static NetworkHelper instance;

    public static NetworkHelper getInstance() {
        if (instance == null) instance = new NetworkHelper();
        return instance;
    }

    public BroadcastReceiver connectivityReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            Logger.info("NetworkHelper", "mConnReceiver, " + intent.toString());
            // Each listener gets its own fresh isNetworkConnected result, read when the broadcast
            // arrives.
            for (final NetworkListener l : listeners) l.onConnectivityChanged(isNetworkConnected());
        }
    };

    public final boolean isNetworkConnected() {
        final ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) return false;
        // True as soon as any listed network reports CONNECTED; a missing service or list counts
        // as disconnected.
        final NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
        if (allNetworkInfo == null) return false;
        for (int i = 0; i < allNetworkInfo.length; i++) {
            if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) { return true; }
        }
        return false;
    }
}
