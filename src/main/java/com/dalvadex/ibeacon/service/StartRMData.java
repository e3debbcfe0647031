/*
 * Carries one request to the service: region data (null for a period-only update) and the scan and
 * between-scan periods in milliseconds, which the service takes from every message.
 */
package com.dalvadex.ibeacon.service;

/**
 * A start ranging/monitoring request (or new scan periods) for the iBeacon service.
 */
public class StartRMData {
    private final RegionData regionData;
    private final long scanPeriod;
    private final long betweenScanPeriod;

    public StartRMData(RegionData regionData, String callbackPackageName, long scanPeriod, long betweenScanPeriod) {
        this.regionData = regionData;
        this.scanPeriod = scanPeriod;
        this.betweenScanPeriod = betweenScanPeriod;
    }

    public RegionData getRegionData() {
        return regionData;
    }

    public long getScanPeriod() {
        return scanPeriod;
    }

    public long getBetweenScanPeriod() {
        return betweenScanPeriod;
    }
}
