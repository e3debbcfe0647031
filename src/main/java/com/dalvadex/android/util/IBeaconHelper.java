/*
 * Holds one shared list of beacon readings and finds a beacon's proximity by key; the two timeouts
 * come to 3000 and 6000 ms.
 */
package com.dalvadex.android.util;

import java.util.ArrayList;
import java.util.List;

public class IBeaconHelper {
    private static IBeaconHelper instance;

    public static final int SHORT_TIMEOUT_MS = 3 * DateTimeUtils.MILLIS_PER_SECOND;

    public static final int LONG_TIMEOUT_MS = 2 * SHORT_TIMEOUT_MS;

    private List<IBeaconImpl> beacons = new ArrayList<IBeaconImpl>();

    public static IBeaconHelper getInstance() {
        if (instance == null) instance = new IBeaconHelper();
        return instance;
    }

    public synchronized final List<IBeaconImpl> getBeacons() {
        return beacons;
    }

    /**
     * Scans in list order and returns the first matching key's proximity, or -1 when none matches.
     */
    public synchronized final int getProximityById(final String key) {
        for (final IBeaconImpl b : beacons) {
            if (b.getKey().equals(key))
            return b.getProximity();
        }
        Logger.error("IBeaconHelper", "getProximityById, not found: " + key);
        return -1;
    }
}
