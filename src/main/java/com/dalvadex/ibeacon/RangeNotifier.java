/*
 * IBeaconManager forwards each ranged region's matches here every cycle, even when empty.
 */
package com.dalvadex.ibeacon;

import java.util.Collection;

/**
 * Receives the beacons of the ranged regions seen in each scan cycle.
 */
public interface RangeNotifier {
    void didRangeBeacons(Collection<IBeacon> beacons);
}
