/*
 * Drives DiscoveryActivity through Robolectric against a real IBeaconService, with Bluetooth LE
 * scan results injected by hand. The service's binder is handed to the activity's bind call. Each
 * test first waits until the activity has registered an LE scan callback. It then feeds
 * advertisements through hear() and advances the main looper's clock with endScanCycle(), so the
 * ranged beacons reach the screen. Assertions follow the spot title, description and pin pager,
 * the spot drop-down, background mode on pause, the refresh button and the Bluetooth-off dialog.
 */
package com.dalvadex.android;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalvadex.android.activity.DiscoveryActivity;
import com.dalvadex.android.activity.HomeActivity;
import com.dalvadex.android.activity.PinActivity;
import com.dalvadex.ibeacon.IBeaconManager;
import com.dalvadex.ibeacon.service.IBeaconService;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DiscoveryTest extends AppTestBase {
    private IBeaconService service;
    private BluetoothAdapter bluetooth;

    /** Android runs the service the activity binds to; Bluetooth is switched on. */
    @Before
    public void device() {
        // setupService creates the service and runs its onCreate. Registering its binder under the
        // component name makes the activity's bindService connect to this very instance, so tests
        // can read service.isScanning() and call onUnbind on it.
        service = Robolectric.setupService(IBeaconService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), IBeaconService.class), service.onBind(null));
        bluetooth = BluetoothAdapter.getDefaultAdapter();
        // The shadow keeps the adapter state and the enabled flag apart, so both are switched on;
        // withBluetoothOffItAsksToSwitchItOn turns only the flag back off.
        shadowOf(bluetooth).setState(BluetoothAdapter.STATE_ON);
        shadowOf(bluetooth).setEnabled(true);
    }

    /** An iBeacon advertisement of the seed's UUID heard with this signal strength. */
    private void hear(int minor, int rssi) {
        // Thirty bytes: a fixed nine-byte header at 0 to 8, the 16 UUID bytes at 9 to 24, then
        // bytes 25 to 29 filled below.
        byte[] ad = new byte[30];
        byte[] head = {0x02, 0x01, 0x06, 0x1a, (byte) 0xff, 0x4c, 0x00, 0x02, 0x15};
        System.arraycopy(head, 0, ad, 0, head.length);
        String uuid = "E2C56DB5DFFB48D2B060D0F5A71096E0";
        for (int i = 0; i < 16; i++) {
            // Each pair of hex digits becomes one byte, so the 32-digit string fills exactly
            // offsets 9 to 24.
            ad[9 + i] = (byte) Integer.parseInt(uuid.substring(2 * i, 2 * i + 2), 16);
        }
        ad[25] = 0;
        ad[26] = 1;
        ad[27] = 0;
        // Only the low eight bits of minor survive the cast; the tests use 1 and 2.
        ad[28] = (byte) minor;
        ad[29] = (byte) -59;
        // There is a single callback, the one the activity registered, so this must run after the
        // waitFor on getLeScanCallbacks(). The device address ends in 5 followed by the minor,
        // which gives each minor its own device and keeps the address well formed only for
        // single-digit minors.
        shadowOf(bluetooth).getSingleLeScanCallback().onLeScan(bluetooth.getRemoteDevice("00:11:22:33:44:5" + minor), rssi, ad);
    }

    private void endScanCycle() {
        // Advances the main looper's clock by 3.1 seconds so delayed main-thread work due within
        // that time runs; the tests rely on this to turn the beacons heard so far into a ranging.
        shadowOf(Looper.getMainLooper()).idleFor(3100, TimeUnit.MILLISECONDS);
    }

    @Test
    public void rangedBeaconsBecomeSpotsNearestFirst() throws Exception {
        click(start(HomeActivity.class, null), R.id.home_discovery);
        ActivityController<DiscoveryActivity> controller = Robolectric.buildActivity(DiscoveryActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        DiscoveryActivity discovery = controller.get();
        ImageView searching = (ImageView) discovery.findViewById(R.id.discovery_searching_image);
        assertTrue(((AnimationDrawable) searching.getDrawable()).isRunning());
        waitFor(() -> !shadowOf(bluetooth).getLeScanCallbacks().isEmpty());
        // Minor 2 is heard first but weaker (-75 against -65); the asserts below expect the
        // stronger beacon's spot, Summer dress, first, so order follows signal strength rather
        // than arrival.
        hear(2, -75);
        hear(1, -65);
        endScanCycle();
        // spot_title does not exist until spots are shown, hence the null check before reading its
        // text.
        waitFor(() -> discovery.findViewById(R.id.spot_title) != null && text(discovery, R.id.spot_title).startsWith("Summer dress"));
        // The proximity figures 3 and 6 come from the two signal strengths and are fixed here, so
        // any change to the distance estimate changes these asserts.
        assertEquals("Summer dress" + string(R.string.smg_discovery_spot_proximity, "3"), text(discovery, R.id.spot_title));
        assertEquals("Light cotton dress", text(discovery, R.id.spot_desc));
        ViewPager pins = (ViewPager) discovery.findViewById(R.id.spot_pin_pager);
        // The pin pager fills asynchronously; the first spot carries two pins, the second spot
        // one.
        waitFor(() -> pins.getAdapter().getCount() == 2);

        click(discovery, R.id.spot_next_btn);
        assertEquals("Food court" + string(R.string.smg_discovery_spot_proximity, "6"), text(discovery, R.id.spot_title));
        assertEquals("Today's events at Grand Plaza", text(discovery, R.id.spot_desc));
        waitFor(() -> pins.getAdapter().getCount() == 1);

        click(discovery, R.id.spot_title);
        PopupWindow dropDown = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView spots = (ListView) dropDown.getContentView().findViewById(R.id.spot_list);
        assertEquals(2, spots.getAdapter().getCount());
        // A null view and id 0 select the first row, which closes the drop-down and brings back
        // the nearest spot.
        spots.performItemClick(null, 0, 0);
        assertFalse(dropDown.isShowing());
        assertEquals("Summer dress" + string(R.string.smg_discovery_spot_proximity, "3"), text(discovery, R.id.spot_title));
        waitFor(() -> pins.getAdapter().getCount() == 2);

        ((android.support.v4.app.Fragment) pins.getAdapter().instantiateItem(pins, 0)).getView()
                .findViewById(R.id.image).performClick();
        PinActivity pin = next(PinActivity.class);
        // Target type 1 and id 1 are the extras PinActivity receives for the first pin of the
        // nearest spot.
        assertEquals(1, pin.getIntent().getIntExtra("extra_pin_target_type", -1));
        assertEquals(1L, pin.getIntent().getLongExtra("extra_pin_target_id", -1));
    }

    @Test
    public void overlappingSpotLoadsListEachSpotOnce() throws Exception {
        DiscoveryActivity discovery = start(DiscoveryActivity.class, null);
        waitFor(() -> !shadowOf(bluetooth).getLeScanCallbacks().isEmpty());
        hear(1, -65);
        hear(2, -75);
        endScanCycle();
        waitFor(() -> discovery.findViewById(R.id.spot_title) != null);
        settle();
        // The fault asks for the next two /spots.json answers to be held back 500 ms, so in the
        // loop below the second ranging starts while the first request is still open.
        http("POST", "/__stub/faults?path=/spots.json&times=2&delay=500");
        for (int i = 0; i < 2; i++) { // the second ranging comes before the first answer
            shadowOf(Looper.getMainLooper()).idleFor(6000, TimeUnit.MILLISECONDS); // the next scan
            hear(1, -65);
            hear(2, -75);
            endScanCycle();
        }
        settle();
        click(discovery, R.id.spot_title);
        ListView spots = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.spot_list);
        // Two rows, not four: the overlapping answers must not add the same spots twice.
        assertEquals(2, spots.getAdapter().getCount());
    }

    @Test
    public void leavingScansInTheBackgroundAndUnbindingStopsIt() throws Exception {
        ActivityController<DiscoveryActivity> controller = Robolectric.buildActivity(DiscoveryActivity.class).setup();
        // Scanning starts only once the bind has connected, so the test waits for it before
        // pausing.
        waitFor(() -> service.isScanning());
        controller.pause();
        // Pausing switches the shared IBeaconManager to background mode with a 1100 ms scan
        // period; resuming switches it back.
        assertTrue(IBeaconManager.getInstance(app()).isBackgroundMode());
        assertEquals(1100, IBeaconManager.getInstance(app()).getScanPeriod());
        controller.resume();
        assertFalse(IBeaconManager.getInstance(app()).isBackgroundMode());
        controller.pause().stop().destroy();
        // Destroying the activity leaves exactly one unbound connection on record.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().size());
        service.onUnbind(new Intent()); // Android tells the service once its last client is gone
        assertFalse(service.isScanning());
    }

    @Test
    public void refreshStartsOver() throws Exception {
        DiscoveryActivity discovery = start(DiscoveryActivity.class, null);
        waitFor(() -> !shadowOf(bluetooth).getLeScanCallbacks().isEmpty());
        hear(1, -65);
        endScanCycle();
        waitFor(() -> discovery.findViewById(R.id.spot_title) != null);
        // The refresh button sits in the action bar's custom view; it finishes this activity and
        // starts a fresh DiscoveryActivity, which shows the searching image again.
        discovery.getSupportActionBar().getCustomView().findViewById(R.id.right_btn).performClick();
        assertTrue(discovery.isFinishing());
        DiscoveryActivity again = next(DiscoveryActivity.class);
        assertTrue(again.findViewById(R.id.discovery_searching_image) != null);
    }

    @Test
    public void withBluetoothOffItAsksToSwitchItOn() throws Exception {
        shadowOf(bluetooth).setEnabled(false);
        DiscoveryActivity discovery = start(DiscoveryActivity.class, null);
        // The dialog is asserted only after 2.1 seconds of looper time have passed with Bluetooth
        // disabled.
        shadowOf(Looper.getMainLooper()).idleFor(2100, TimeUnit.MILLISECONDS);
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(dialog.isShowing());
        dialog.getContentView().findViewById(R.id.dialog_confirm_btn).performClick();
        // Confirming asks the system to enable Bluetooth through ACTION_REQUEST_ENABLE, while the
        // searching animation stays visible.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        assertEquals(View.VISIBLE, discovery.findViewById(R.id.discovery_searching_image).getVisibility());
    }
}
