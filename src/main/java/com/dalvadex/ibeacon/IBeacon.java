/*
 * Holds a beacon that fromScanData parses from raw BLE scan bytes, computing accuracy from the tx
 * power and the RSSI. equals and hashCode use only uuid, major and minor. So two sightings of the
 * same beacon at different strengths compare equal and collapse into one entry in a set.
 */
package com.dalvadex.ibeacon;

/**
 * One iBeacon as seen in a scan: its identity (proximity UUID, major, minor), the calibrated
 * transmit power and the signal strength, from which the distance in metres is estimated.
 */
public class IBeacon {
    protected String uuid;
    protected int major;
    protected int minor;
    protected int txPower;
    /**
     * -1 means unknown: it is the value before parsing and the value set when no signal was
     * measured.
     */
    protected double accuracy = -1;

    public IBeacon() {
    }

    /**
     * Copies every field, including the last distance estimate.
     */
    public IBeacon(IBeacon other) {
        this.uuid = other.uuid;
        this.major = other.major;
        this.minor = other.minor;
        this.txPower = other.txPower;
        this.accuracy = other.accuracy;
    }

    /**
     * Parses an iBeacon advertisement (Apple manufacturer data 4C 00 02 15, then the 16-byte
     * UUID, major, minor and tx power); null when the record is no iBeacon.
     */
    public static IBeacon fromScanData(byte[] scanRecord, int rssi) {
        // An iBeacon block needs 25 bytes from i: 4 prefix, 16 UUID, 2 major, 2 minor and 1 power.
        // So i stops where fewer remain, and a null record gives null.
        for (int i = 0; scanRecord != null && i + 25 <= scanRecord.length; i++) {
            if ((scanRecord[i] & 0xff) == 0x4c && scanRecord[i + 1] == 0x00
                    && scanRecord[i + 2] == 0x02 && scanRecord[i + 3] == 0x15) {
                StringBuilder hex = new StringBuilder();
                for (int j = 0; j < 16; j++) {
                    hex.append(String.format("%02X", scanRecord[i + 4 + j]));
                }
                IBeacon beacon = new IBeacon();
                // Formats the 32 uppercase hex digits as groups of 8-4-4-4-12.
                beacon.uuid = hex.substring(0, 8) + "-" + hex.substring(8, 12) + "-" + hex.substring(12, 16) + "-"
                        + hex.substring(16, 20) + "-" + hex.substring(20);
                // Big-endian and unsigned: the bytes 0x01 0x02 give 258.
                beacon.major = ((scanRecord[i + 20] & 0xff) << 8) | (scanRecord[i + 21] & 0xff);
                beacon.minor = ((scanRecord[i + 22] & 0xff) << 8) | (scanRecord[i + 23] & 0xff);
                // Kept signed, so the byte 0xC5 gives -59.
                beacon.txPower = scanRecord[i + 24];
                beacon.accuracy = accuracy(beacon.txPower, rssi);
                return beacon;
            }
        }
        return null;
    }

    /**
     * Distance estimate in metres from the signal strength relative to the power at one metre;
     * -1 when nothing was received.
     */
    static double accuracy(int txPower, int rssi) {
        if (rssi == 0) {
            return -1;
        }
        double ratio = rssi * 1.0 / txPower;
        // Example: txPower -59 and rssi -59 give ratio 1.0, which takes the second branch and
        // yields about 1.01. rssi -30 with txPower -60 gives ratio 0.5, and 0.5^10 is about 0.001.
        return ratio < 1.0 ? Math.pow(ratio, 10) : 0.89976 * Math.pow(ratio, 7.7095) + 0.111;
    }

    public double getAccuracy() {
        return accuracy;
    }

    public String getUuid() {
        return uuid;
    }

    public int getMajor() {
        return major;
    }

    public int getMinor() {
        return minor;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IBeacon && ((IBeacon) o).uuid.equals(uuid) && ((IBeacon) o).major == major
                && ((IBeacon) o).minor == minor;
    }

    @Override
    public int hashCode() {
        return uuid.hashCode() * 31 * 31 + major * 31 + minor;
    }
}
