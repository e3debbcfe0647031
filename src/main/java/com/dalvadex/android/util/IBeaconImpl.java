/*
 * Extends IBeacon with a proximity bucket cached on first use, a string key built from uuid, major
 * and minor, and an ordering by accuracy, smallest first.
 */
package com.dalvadex.android.util;

import com.dalvadex.ibeacon.IBeacon;

public class IBeaconImpl extends IBeacon implements Comparable {
    public IBeaconImpl() {
        super();
    }
    
    public IBeaconImpl(IBeacon b) {
        super(b);
    }

    private Integer cachedProximity = null;

    public final int getProximity() {
        if (cachedProximity == null) {
            double accuracy = super.getAccuracy();
            // Negative accuracy gives 0, otherwise the truncated value plus 1: 2.7 gives 3 and 0.4
            // gives 1; later getAccuracy results do not change the cached value.
            cachedProximity = accuracy < 0 ? 0 : (int) accuracy + 1;
        }
        return cachedProximity;
    }

    public final String getKey() {
        return IBeaconImpl.buildKey(getUuid(), getMajor(), getMinor());
    }
    
    public static String buildKey(String uuid, int major, int minor) {
        return uuid + "_" + major + "_" + minor;
    }

    @Override
    public int compareTo(Object another) {
        return Double.valueOf(getAccuracy()).compareTo(((IBeaconImpl) another).getAccuracy());
    }

    @Override
    public String toString() {
        return "uuid: " + getUuid() + " major: " + getMajor() + " minor: " + getMinor() + " accuracy: "
                + getAccuracy() + " custom_proximity: " + getProximity();
    }
}
