/*
 * Keeps one manager per process, shared by every bound consumer. serviceConnection takes the
 * service's messenger and tells each consumer still waiting that the service is up.
 * setBackgroundMode works out whether every consumer is in the background and sends the service
 * the matching scan periods. The service calls back through didRangeBeacons and
 * didChangeRegionState, which pass the results to whichever notifiers are set. Only the consumers
 * map is guarded by a lock, taken on the map itself.
 */
package com.dalvadex.ibeacon;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.Log;

import com.dalvadex.ibeacon.service.StartRMData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's side of the iBeacon service: consumers bind to the service through serviceConnection,
 * ranging and monitoring requests go out through serviceMessenger, and the service's findings come
 * back to the range and monitor notifiers. Scanning is slower while every consumer is in the
 * background.
 */
public class IBeaconManager {
    /**
     * Message codes shared with the service, which reads msg.what as start ranging, start
     * monitoring, or a period-only update.
     */
    public static final int MSG_START_RANGING = 2;
    public static final int MSG_START_MONITORING = 4;
    public static final int MSG_SET_SCAN_PERIODS = 6;

    /**
     * Created by the first getInstance call and kept for the rest of the process.
     */
    private static IBeaconManager instance;
    public static boolean debug = false;

    private final Context context;
    /**
     * Guarded by synchronizing on the map itself; a consumer listed here but not yet connected is
     * told when the service connects.
     */
    public final Map<IBeaconConsumer, ConsumerInfo> consumers = new HashMap<IBeaconConsumer, ConsumerInfo>();
    /**
     * Set on connect and cleared on disconnect; while it is null no request can reach the service.
     */
    public Messenger serviceMessenger;
    public final Collection<Region> rangedRegions = new ArrayList<Region>();
    public final Collection<Region> monitoredRegions = new ArrayList<Region>();
    /**
     * Periods are in milliseconds. In the foreground each 1100 ms scan follows the last with no
     * wait; in the background 1100 ms scans repeat after a 300000 ms (five-minute) wait.
     */
    public long foregroundScanPeriod = 1100;
    public long foregroundBetweenScanPeriod = 0;
    public long backgroundScanPeriod = 1100;
    public long backgroundBetweenScanPeriod = 5 * 60 * 1000;
    /**
     * True once every consumer is in the background; it picks which pair getScanPeriod and
     * getBetweenScanPeriod return.
     */
    private boolean backgroundMode = false;
    private RangeNotifier rangeNotifier;
    private MonitorNotifier monitorNotifier;

    /**
     * Per-consumer state: whether the consumer has been told of the connection and whether it is
     * in the background.
     */
    public class ConsumerInfo {
        public boolean isConnected = false;
        public boolean isInBackground = false;
    }

    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The messenger is set before any consumer is told, so an onIBeaconServiceConnect can
            // send requests at once.
            serviceMessenger = new Messenger(service);
            synchronized (consumers) {
                for (Map.Entry<IBeaconConsumer, ConsumerInfo> entry : consumers.entrySet()) {
                    // Consumers already flagged are skipped, so each hears of the connection once
                    // while its flag stays set.
                    if (!entry.getValue().isConnected) {
                        entry.getValue().isConnected = true;
                        entry.getKey().onIBeaconServiceConnect();
                    }
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceMessenger = null;
        }
    };

    private IBeaconManager(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the first instance whatever context they pass, so the first caller's
     * context supplies the package name.
     */
    public static IBeaconManager getInstance(Context context) {
        if (instance == null) {
            instance = new IBeaconManager(context);
        }
        return instance;
    }

    public static void setDebug(boolean d) {
        debug = d;
    }

    /**
     * True only when the consumer is registered and the service is currently connected.
     */
    public boolean isBound(IBeaconConsumer consumer) {
        synchronized (consumers) {
            return consumers.containsKey(consumer) && serviceMessenger != null;
        }
    }

    /**
     * Scanning goes to the background periods once every bound consumer is in the background.
     */
    public void setBackgroundMode(IBeaconConsumer consumer, boolean background) {
        // Starts true, so with no consumers the manager counts as background. Example: with two
        // consumers, if one goes to the background while the other stays in the foreground, all
        // ends false.
        boolean all = true;
        synchronized (consumers) {
            // An unknown consumer is not added, but the mode is still recomputed from the
            // registered ones.
            ConsumerInfo info = consumers.get(consumer);
            if (info != null) {
                info.isInBackground = background;
            }
            for (ConsumerInfo c : consumers.values()) {
                all &= c.isInBackground;
            }
        }
        // Only a change of mode is sent; repeating the same state sends nothing.
        if (all != backgroundMode) {
            backgroundMode = all;
            try {
                // While disconnected the message is skipped, but getScanPeriod already reflects
                // the new mode for the next request sent.
                if (serviceMessenger != null) {
                    Message message = Message.obtain(null, MSG_SET_SCAN_PERIODS, 0, 0);
                    // A period update carries no region data; the service reads only the periods
                    // from it.
                    message.obj = new StartRMData(null, getCallbackPackageName(), getScanPeriod(), getBetweenScanPeriod());
                    serviceMessenger.send(message);
                }
            } catch (RemoteException e) {
                Log.e("IBeaconManager", "setBackgroundMode: " + e);
            }
        }
    }

    public boolean isBackgroundMode() {
        return backgroundMode;
    }

    public void setRangeNotifier(RangeNotifier notifier) {
        rangeNotifier = notifier;
    }

    public void setMonitorNotifier(MonitorNotifier notifier) {
        monitorNotifier = notifier;
    }

    public String getCallbackPackageName() {
        return context.getPackageName();
    }

    public long getScanPeriod() {
        return backgroundMode ? backgroundScanPeriod : foregroundScanPeriod;
    }

    public long getBetweenScanPeriod() {
        return backgroundMode ? backgroundBetweenScanPeriod : foregroundBetweenScanPeriod;
    }

    /** Called by the service with a scan cycle's beacons of a ranged region. */
    public void didRangeBeacons(Collection<IBeacon> beacons) {
        // With no notifier set, the results of the cycle are dropped.
        if (rangeNotifier != null) {
            rangeNotifier.didRangeBeacons(beacons);
        }
    }

    /** Called by the service when a monitored region is entered (true) or left (false). */
    public void didChangeRegionState(Region region, boolean inside) {
        // The service reports only changes, so enter and exit alternate for each monitored region.
        if (monitorNotifier != null) {
            if (inside) {
                monitorNotifier.didEnterRegion(region);
            } else {
                monitorNotifier.didExitRegion(region);
            }
        }
    }
}
