/*
 * IBeaconManager calls onIBeaconServiceConnect once per consumer when the service connects.
 */
package com.dalvadex.ibeacon;

/**
 * Something bound to the iBeacon service (an activity); told once the service is connected.
 */
public interface IBeaconConsumer {
    void onIBeaconServiceConnect();
}
