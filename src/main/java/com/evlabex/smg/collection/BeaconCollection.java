/*
 * Holds one page of Beacon results; Collection.getList("beacons") reaches the public beacons field
 * by reflection.
 */
package com.evlabex.smg.collection;

import com.evlabex.smg.core.Collection;
import com.evlabex.smg.model.Beacon;

import java.util.List;

public class BeaconCollection extends Collection<Beacon> {
    public List<Beacon> beacons;

    public BeaconCollection() {

    }
}
