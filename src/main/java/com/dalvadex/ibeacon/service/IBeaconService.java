/*
 * Runs repeating scan cycles on the main looper. startScan begins a Bluetooth LE scan and
 * schedules endScan after scanPeriod. endScan stops the scan and hands the beacons heard to
 * IBeaconManager, as matches for each ranged region and as enter or exit changes for each
 * monitored region, then schedules the next startScan after betweenScanPeriod. Client messages add
 * regions, update both periods and start a cycle if none is running. The heard set is the only
 * field shared with the scan callback under a lock. Unbinding or destruction cancels the cycle and
 * forgets every region.
 */
package com.dalvadex.ibeacon.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.dalvadex.ibeacon.IBeacon;
import com.dalvadex.ibeacon.IBeaconManager;
import com.dalvadex.ibeacon.Region;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Scans for iBeacon advertisements with Bluetooth LE in cycles: each scan period collects the
 * beacons heard, then reports those of the ranged regions and the monitored regions entered or
 * left to the IBeaconManager, and waits the between-scan period. Bound clients send their
 * requests as messages (2 start ranging, 4 start monitoring, 6 new scan periods).
 */
public class IBeaconService extends Service {
    /**
     * Both cycle steps and the message handler run on the main looper, so the region collections
     * and the scanning flag change on one thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Regions are equal by uniqueId, so adding a region whose id is already present keeps the
     * first one.
     */
    private final Set<Region> rangedRegions = new LinkedHashSet<Region>();
    /**
     * Maps each monitored region to whether a matching beacon was heard in the last finished
     * cycle; each region starts false.
     */
    private final Map<Region, Boolean> monitoredRegions = new HashMap<Region, Boolean>();
    /**
     * Beacons heard during the current scan, ordered by last sighting.
     */
    private final Set<IBeacon> heard = new LinkedHashSet<IBeacon>();
    private long scanPeriod = 1100;
    private long betweenScanPeriod = 0;
    private boolean scanning = false;

    private final BluetoothAdapter.LeScanCallback scanCallback = new BluetoothAdapter.LeScanCallback() {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Scan records for which fromScanData gives null are ignored.
            IBeacon beacon = IBeacon.fromScanData(scanRecord, rssi);
            if (beacon != null) {
                synchronized (heard) {
                    // add keeps an existing equal element, so removing first lets the newest
                    // reading replace it and moves it to the end.
                    heard.remove(beacon);
                    heard.add(beacon);
                }
            }
        }
    };

    /**
     * Held in fields so the same instances can later be removed from the handler.
     */
    private final Runnable startCycle = new Runnable() {
        @Override
        public void run() {
            startScan();
        }
    };

    private final Runnable endCycle = new Runnable() {
        @Override
        public void run() {
            endScan();
        }
    };

    private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Every message sets both periods, including a period-only update whose region data is
            // null. A running scan is not rescheduled, so new periods take effect from the next
            // step.
            StartRMData data = (StartRMData) msg.obj;
            scanPeriod = data.getScanPeriod();
            betweenScanPeriod = data.getBetweenScanPeriod();
            if (msg.what == IBeaconManager.MSG_START_RANGING) {
                rangedRegions.add(data.getRegionData().getRegion());
            } else if (msg.what == IBeaconManager.MSG_START_MONITORING) {
                // Monitoring a region again resets it to outside, so a beacon still present
                // produces a fresh enter.
                monitoredRegions.put(data.getRegionData().getRegion(), false);
            }
            // Starts a cycle only if none is running and at least one region is requested.
            startScan();
        }
    });

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        stopScanning();
        // Returning false tells Android not to call onRebind on a later bind.
        return false;
    }

    @Override
    public void onDestroy() {
        stopScanning();
        super.onDestroy();
    }

    public boolean isScanning() {
        return scanning;
    }

    private void startScan() {
        // Nothing to do while a scan is already running or while no region has been requested.
        if (scanning || (rangedRegions.isEmpty() && monitoredRegions.isEmpty())) {
            return;
        }
        scanning = true;
        // A request that arrives during the wait between scans starts a scan now; the queued start
        // is cancelled so it doesn't begin another cycle afterwards.
        handler.removeCallbacks(startCycle);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter nothing is heard, but the cycle still ends on time and reports empty
        // results.
        if (adapter != null) {
            adapter.startLeScan(scanCallback);
        }
        handler.postDelayed(endCycle, scanPeriod);
    }

    private void endScan() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            adapter.stopLeScan(scanCallback);
        }
        scanning = false;
        List<IBeacon> beacons;
        // Copies and clears under the lock, so sightings that arrive from now on count toward the
        // next cycle.
        synchronized (heard) {
            beacons = new ArrayList<IBeacon>(heard);
            heard.clear();
        }
        IBeaconManager manager = IBeaconManager.getInstance(this);
        // Each ranged region is reported every cycle, with an empty list when nothing matched.
        for (Region region : rangedRegions) {
            List<IBeacon> inRegion = new ArrayList<IBeacon>();
            for (IBeacon b : beacons) {
                if (region.matches(b)) {
                    inRegion.add(b);
                }
            }
            manager.didRangeBeacons(inRegion);
        }
        for (Map.Entry<Region, Boolean> entry : monitoredRegions.entrySet()) {
            boolean inside = false;
            for (IBeacon b : beacons) {
                // Example: a region was false and one matching beacon is heard, so inside becomes
                // true and didEnterRegion fires. If the next cycle hears no match, it flips back
                // and didExitRegion fires.
                inside |= entry.getKey().matches(b);
            }
            if (inside != entry.getValue()) {
                entry.setValue(inside);
                manager.didChangeRegionState(entry.getKey(), inside);
            }
        }
        // With a between-scan period of 0 the next scan starts as soon as the handler reaches it.
        handler.postDelayed(startCycle, betweenScanPeriod);
    }

    private void stopScanning() {
        // Both pending steps are cancelled first so no cycle starts again after stopping.
        handler.removeCallbacks(startCycle);
        handler.removeCallbacks(endCycle);
        if (scanning) {
            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
            if (adapter != null) {
                adapter.stopLeScan(scanCallback);
            }
        }
        scanning = false;
        // Regions are forgotten, so a client must send its requests again after binding anew.
        rangedRegions.clear();
        monitoredRegions.clear();
    }
}
