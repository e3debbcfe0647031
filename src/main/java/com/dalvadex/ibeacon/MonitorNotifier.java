/*
 * IBeaconManager forwards the service's region changes here, only when a region's state changes.
 */
package com.dalvadex.ibeacon;

/**
 * Told when a beacon of a monitored region first appears and when none is seen any more.
 */
public interface MonitorNotifier {
    void didEnterRegion(Region region);

    void didExitRegion(Region region);
}
