/*
 * Wraps one Region for a service request; getRegion returns that same object.
 */
package com.dalvadex.ibeacon.service;

import com.dalvadex.ibeacon.Region;

/**
 * A region as handed to the iBeacon service.
 */
public class RegionData {
    private final Region region;

    public RegionData(Region region) {
        this.region = region;
    }

    public Region getRegion() {
        return region;
    }
}
