package com.dalvadex.ibeacon.service;

/**
 * A start ranging/monitoring request (or new scan periods) for the iBeacon service.
 */
public class StartRMData {
    private final RegionData regionData;
    private final String callbackPackageName;
    private final long scanPeriod;
    private final long betweenScanPeriod;

    public StartRMData(RegionData regionData, String callbackPackageName, long scanPeriod, long betweenScanPeriod) {
        this.regionData = regionData;
        this.callbackPackageName = callbackPackageName;
        this.scanPeriod = scanPeriod;
        this.betweenScanPeriod = betweenScanPeriod;
    }

    public RegionData getRegionData() {
        return regionData;
    }

    public String getCallbackPackageName() {
        return callbackPackageName;
    }

    public long getScanPeriod() {
        return scanPeriod;
    }

    public long getBetweenScanPeriod() {
        return betweenScanPeriod;
    }
}
