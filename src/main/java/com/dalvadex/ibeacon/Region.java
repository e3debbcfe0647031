/*
 * Filters beacons by UUID, major and minor, with a null part acting as a wildcard. equals and
 * hashCode use only the uniqueId, so sets and maps treat two regions with the same id as one
 * whatever their filters.
 */
package com.dalvadex.ibeacon;

/**
 * The beacons with a given UUID, major and minor; a null part matches any value.
 */
public class Region implements Cloneable {
    private final String uniqueId;
    private final String uuid;
    private final Integer major;
    private final Integer minor;

    public Region(String uniqueId, String uuid, Integer major, Integer minor) {
        this.uniqueId = uniqueId;
        this.uuid = uuid;
        this.major = major;
        this.minor = minor;
    }

    public String getUuid() {
        return uuid;
    }

    public boolean matches(IBeacon beacon) {
        // UUIDs compare ignoring case, and a region with all three parts null matches every
        // beacon.
        return (uuid == null || uuid.equalsIgnoreCase(beacon.getUuid()))
                && (major == null || major == beacon.getMajor()) && (minor == null || minor == beacon.getMinor());
    }

    @Override
    public Object clone() {
        return new Region(uniqueId, uuid, major, minor);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Region && ((Region) o).uniqueId.equals(uniqueId);
    }

    @Override
    public int hashCode() {
        return uniqueId.hashCode();
    }
}
