/*
 * Finds nearby iBeacons and shows the spots and pin images the server links to them. It starts in
 * a searching layout with an animation, registers itself with the shared IBeaconManager and binds
 * the beacon service, then starts ranging and monitoring once the service reports a connection.
 * The first non-empty ranging result swaps in the spots layout, and each later one fetches the
 * spot list again, keyed by the beacon list kept in IBeaconHelper. Choosing a spot, by default the
 * first one, fills the title and description and then fetches that spot's pins into the pager.
 * While the activity is resumed, a delayed task checks that Bluetooth is on and offers to enable
 * it.
 */
package com.dalvadex.android.activity;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.evlabex.smg.collection.SpotCollection;
import com.evlabex.smg.model.Pin;
import com.evlabex.smg.model.Spot;
import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.dalvadex.android.R;
import com.dalvadex.android.adapter.HighlightSelectedAdapter;
import com.dalvadex.android.adapter.IconTextItem;
import com.dalvadex.android.adapter.PinPagerAdapter;
import com.dalvadex.android.animation.AnimationHelper;
import com.dalvadex.android.fragment.PinFragment;
import com.dalvadex.android.protocol.SpotHelper;
import com.dalvadex.android.util.DateTimeUtils;
import com.dalvadex.android.util.IBeaconHelper;
import com.dalvadex.android.util.IBeaconImpl;
import com.dalvadex.android.util.Logger;
import com.dalvadex.android.util.SystemUtils;
import com.dalvadex.android.widget.GenericPopupWindow;
import com.dalvadex.android.widget.PopupDialog;
import com.dalvadex.ibeacon.IBeacon;
import com.dalvadex.ibeacon.IBeaconConsumer;
import com.dalvadex.ibeacon.IBeaconManager;
import com.dalvadex.ibeacon.MonitorNotifier;
import com.dalvadex.ibeacon.RangeNotifier;
import com.dalvadex.ibeacon.Region;
import com.dalvadex.ibeacon.service.IBeaconService;
import com.dalvadex.ibeacon.service.RegionData;
import com.dalvadex.ibeacon.service.StartRMData;
import com.viewpagerindicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Activity that searches for nearby iBeacons and displays the spots found around them
 */
public class DiscoveryActivity extends GenericTitlebarBaseActivity implements IBeaconConsumer {
    private static final String TAG = "DiscoveryActivity";

    /**
     * Taken from the searching layout's image in onCreate, so it is never null by onStop. It is
     * stopped either when the spots layout replaces the searching one or in onStop.
     */
    private AnimationDrawable searchingAnimation;
    /**
     * Fetched again on every Bluetooth check rather than kept from creation.
     */
    private BluetoothAdapter bluetoothAdapter;

    // Views for the 2nd layout
    private FrameLayout rootLayout;
    /**
     * Like the other view fields below, these are bound only in showSpotsLayout and stay null
     * while the searching layout is shown.
     */
    TextView spotTitleView, descView;
    private View dropdownAnchor;
    private JazzyViewPager pinPager;
    PinPagerAdapter pinAdapter;
    IconPageIndicator pinIndicator;
    private Button nextButton;

    private GenericPopupWindow spotPopup;
    private ListView spotListView;
    /**
     * Holds one row per entry of spots, in the same order, so an adapter position can index spots
     * directly. It is created in showSpotsLayout, which must run before loadSpots touches it.
     */
    HighlightSelectedAdapter spotAdapter;

    /**
     * The spot shown in the spots layout; refreshPage sets it from spots, and it stays null until
     * the first successful page refresh.
     */
    Spot currentSpot;

    private PopupDialog btDialog;

    /**
     * Decides what a ranging result does: while true it builds the spots layout, and once
     * showSpotsLayout clears it, later results only reload spots.
     */
    private boolean searching = true;
    private IBeaconManager beaconManager = IBeaconManager.getInstance(this);

    List<Spot> spots = new ArrayList<Spot>();
    /**
     * Index into spots of the shown spot; -1 means none chosen yet, which makes the first
     * successful load jump to index 0.
     */
    int currentPos = -1;

    /**
     * Created with the activity, so it posts work to the looper of the thread that builds the
     * activity.
     */
    private Handler handler = new Handler();

    /**
     * Receives ranging results and pushes the UI work through runOnUiThread so that view changes
     * happen on the main thread.
     */
    private RangeNotifier rangeNotifier = new RangeNotifier() {
        @Override
        public final void didRangeBeacons(Collection<IBeacon> beacons) {
            // Empty results are ignored, so the last non-empty beacon list stays in IBeaconHelper
            // and the screen is left as it is.
            if (beacons.size() > 0) {
                // The shared list is cleared before refilling, so it holds only the beacons of
                // this ranging pass.
                IBeaconHelper.getInstance().getBeacons().clear();
                for (IBeacon beacon : beacons) {
                    IBeaconImpl b = new IBeaconImpl(beacon);
                    IBeaconHelper.getInstance().getBeacons().add(b);
                }
                // Sorted in the natural order of IBeaconImpl, so the beacon keys that loadSpots
                // sends follow that order.
                Collections.sort(IBeaconHelper.getInstance().getBeacons());

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For example, the first result after onCreate builds the spots layout,
                        // and that already calls loadSpots; a second result then only calls
                        // loadSpots again.
                        if (searching) {
                            showSpotsLayout();
                        } else {
                            loadSpots();
                        }
                    }
                });
            }
        }
    };

    /**
     * Monitoring events are only logged; they do not change the screen or the beacon list.
     */
    private MonitorNotifier monitorNotifier = new MonitorNotifier() {
        @Override
        public final void didEnterRegion(Region region) {
            Logger.info(TAG, "didEnterRegion, uuid: " + region.getUuid());
        }

        @Override
        public final void didExitRegion(Region region) {
            Logger.info(TAG, "didExitRegion, uuid: " + region.getUuid());
        }
    };

    /**
     * The clicked position indexes spotAdapter, which mirrors spots, so refreshPage can use it
     * directly as currentPos.
     */
    private AdapterView.OnItemClickListener spotItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
            Logger.info(TAG, "onSpotItemClick, position %d id %d", position, id);
            spotPopup.getPopupWindow().dismiss();
            currentPos = position;
            refreshPage();
        }
    };

    /**
     * Shared by the spot title and the next button in the spots layout.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
            case R.id.spot_title: {
                showSpotPopup();
                break;
            }
            case R.id.spot_next_btn: {
                // For example, with three spots and currentPos 1, a click moves to 2 and shows the
                // third spot; refreshPage runs only while the new index is below the adapter
                // count.
                currentPos++;
                // Starting from 0 instead of 1
                if (currentPos < spotAdapter.getCount()) {
                    refreshPage();
                }
                break;
            }
            default:
                break;
            }
        }
    };

    /**
     * Undims the root layout whenever the spot popup closes, including by a tap outside it.
     */
    private GenericPopupWindow.PopupWindowListener popupListener = new GenericPopupWindow.PopupWindowListener() {
        @Override
        public final void onDismissed() {
            setDimmed(false);
        }
    };

    /**
     * Opens PinActivity on the tapped pin only when a spot is shown and the pager holds pins. It
     * passes the spot id, the full list of pin image URLs and the tapped position, so PinActivity
     * can page through the same images.
     */
    private PinFragment.PinListener pinListener = new PinFragment.PinListener() {
        @Override
        public final void onPinClicked(int position) {
            if (currentSpot != null && pinAdapter.getCount() > 0) {
                Logger.info(TAG, "onPinClick, %d", position);
                Intent intent = new Intent();
                intent.putExtra("extra_pin_target_type", 1);
                intent.putExtra("extra_pin_target_id", currentSpot.id);
                intent.putStringArrayListExtra("extra_pin_urls", pinAdapter.items);
                intent.putExtra("extra_pin_position", position);
                SystemUtils.startActivityClearTop(context, PinActivity.class, intent);
            }
        }
    };

    /**
     * Posted from onResume and removed in onPause, so the check runs only while the activity stays
     * resumed for the whole delay.
     */
    private Runnable checkBluetoothTask = new Runnable() {
        @Override
        public void run() {
            checkBluetooth();
        }
    };

    /**
     * The order matters: the base class builds the title bar first, which centerButton needs. The
     * searching layout must be set before its animation image is looked up, and binding comes
     * last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.info(TAG, "onCreate");

        showTitle(R.string.smg_discovery_title);
        centerButton.setImageResource(R.drawable.smg_titlebar_location_light);
        centerButton.setVisibility(ImageView.VISIBLE);

        // Confirm sends the system request to turn Bluetooth on. Cancel only undims the screen, so
        // the next resume shows the dialog again.
        btDialog = new PopupDialog(this);
        btDialog.setTitle(getString(R.string.smg_discovery_bt_disable_dialog_title));
        btDialog.setMessage(getString(R.string.smg_discovery_bt_disable_dialog_message));
        btDialog.listener = new PopupDialog.DialogListener() {
            @Override
            public final void onConfirm() {
                Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                SystemUtils.startActivity(context, enableBtIntent);
            }

            @Override
            public final void onCancel() {
                setDimmed(false);
            }
        };

        // Display 1st layout
        setContentView(R.layout.smg_layout_discovery_searching);

        // Disable right button
        setRightButtonIcon(-1);

        // Play animation for searching...
        ImageView animationImage = (ImageView) findViewById(R.id.discovery_searching_image);
        // The cast requires the searching image's drawable in the layout to be an
        // AnimationDrawable.
        searchingAnimation = (AnimationDrawable) animationImage.getDrawable();
        searchingAnimation.start();

        // Reset here as well as at the field declarations, so a recreated activity again builds
        // the spots layout on the first result and picks index 0.
        searching = true;
        currentPos = -1;

        // Get to work: bind this consumer to the beacon service
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Log.w("IBeaconManager", "Not supported prior to SDK 18.  Method invocation will be ignored");
        } else {
            // The consumers map is locked here and in onDestroy, so registering and unregistering
            // this activity cannot interleave. An activity that is already registered is skipped,
            // so the service is bound at most once per activity.
            synchronized (beaconManager.consumers) {
                if (beaconManager.consumers.keySet().contains(this)) {
                    if (IBeaconManager.debug) {
                        Log.d("IBeaconManager", "This consumer is already bound");
                    }
                } else {
                    if (IBeaconManager.debug) {
                        Log.d("IBeaconManager", "This consumer is not bound.  binding: " + this);
                    }
                    // The consumer is registered before bindService, and BIND_AUTO_CREATE starts
                    // the service if it is not running.
                    beaconManager.consumers.put(this, beaconManager.new ConsumerInfo());
                    bindService(new Intent(getApplicationContext(), IBeaconService.class),
                            beaconManager.serviceConnection, Context.BIND_AUTO_CREATE);
                    if (IBeaconManager.debug) {
                        Log.d("IBeaconManager", "consumer count is now:" + beaconManager.consumers.size());
                    }
                    // If another consumer already connected the service, the messenger exists and
                    // foreground scanning is requested right away.
                    if (beaconManager.serviceMessenger != null) {
                        beaconManager.setBackgroundMode(this, false);
                    }
                }
            }
        }
        // Runs after binding, so the debug logs above follow the flag's earlier value and later
        // calls run with debug off.
        IBeaconManager.setDebug(false);
    }

    /**
     * Unbinds only if this activity is in the consumers map; otherwise it lists the bound
     * consumers. Log.i prints them even with debug off.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy");

        // Unbind this consumer from the beacon service
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            Log.w("IBeaconManager", "Not supported prior to SDK 18.  Method invocation will be ignored");
        } else {
            synchronized (beaconManager.consumers) {
                if (beaconManager.consumers.keySet().contains(this)) {
                    Log.d("IBeaconManager", "Unbinding");
                    unbindService(beaconManager.serviceConnection);
                    beaconManager.consumers.remove(this);
                } else {
                    if (IBeaconManager.debug) {
                        Log.d("IBeaconManager", "This consumer is not bound to: " + this);
                    }
                    if (IBeaconManager.debug) {
                        Log.d("IBeaconManager", "Bound consumers: ");
                    }
                    for (Object consumer : beaconManager.consumers.keySet()) {
                        Log.i("IBeaconManager", " " + String.valueOf(consumer));
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The isBound check skips the mode switch when the activity is not registered with the
        // manager.
        if (beaconManager.isBound(this)) {
            // Leave background scanning mode
            beaconManager.setBackgroundMode(this, false);
        }

        if (handler != null) {
            // The check runs after a delay of twice DateTimeUtils.MILLIS_PER_SECOND; onPause
            // removes the task if the activity leaves before then.
            handler.postDelayed(checkBluetoothTask, DateTimeUtils.MILLIS_PER_SECOND * 2);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // While paused, the registered activity keeps scanning in background mode instead of
        // stopping.
        if (beaconManager.isBound(this)) {
            // Switch to background scanning mode
            beaconManager.setBackgroundMode(this, true);
        }

        if (handler != null) {
            handler.removeCallbacks(checkBluetoothTask);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Covers leaving while still searching; once the spots layout is shown, the animation is
        // already stopped.
        if (searchingAnimation.isRunning()) {
            searchingAnimation.stop();
        }
    }

    /**
     * The right button is hidden in onCreate and only shown with the refresh icon by
     * showSpotsLayout, so this reload is reachable only from the spots layout.
     */
    @Override
    protected final void onRightButtonClick(View v) {
        // Reload
        recreateSelf();
    }

    /**
     * Sets the foreground scan and between-scan periods first, then asks the service to range and
     * then to monitor a region. Each request is sent as a message through the service messenger.
     */
    @Override
    public final void onIBeaconServiceConnect() {
        beaconManager.foregroundScanPeriod = IBeaconHelper.SHORT_TIMEOUT_MS;
        beaconManager.foregroundBetweenScanPeriod = IBeaconHelper.LONG_TIMEOUT_MS;

        // Ranging (use rangeNotifier to listen)
        beaconManager.setRangeNotifier(rangeNotifier);

        try {
            Region region = new Region("region_unique_id_smguang_range", null, null, null);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Log.w("IBeaconManager", "Not supported prior to SDK 18.  Method invocation will be ignored");
            } else {
                // Without a messenger the service is not connected; the RemoteException is caught
                // below and only logged, so ranging does not start.
                if (beaconManager.serviceMessenger == null) {
                    throw new RemoteException("The IBeaconManager is not bound to the service.  Call iBeaconManager.bind(IBeaconConsumer consumer) and wait for a callback to onIBeaconServiceConnect()");
                }
                // Ask the service to start ranging the region
                Message message = Message.obtain(null, IBeaconManager.MSG_START_RANGING, 0, 0);
                // The request carries the region, the callback package name and the scan periods
                // reported by the manager.
                message.obj = new StartRMData(new RegionData(region), beaconManager.getCallbackPackageName(),
                        beaconManager.getScanPeriod(), beaconManager.getBetweenScanPeriod());
                beaconManager.serviceMessenger.send(message);
                // The region is recorded only after the send succeeds. A clone is stored under the
                // set's own lock.
                synchronized (beaconManager.rangedRegions) {
                    beaconManager.rangedRegions.add((Region) region.clone());
                }
            }
        } catch (RemoteException e) {
            Logger.error(TAG, e.toString());
        }

        // Monitoring (use monitorNotifier to listen)
        beaconManager.setMonitorNotifier(monitorNotifier);

        try {
            Region region = new Region("region_unique_id_smguang_moniter", null, null, null);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                Log.w("IBeaconManager", "Not supported prior to API 18.  Method invocation will be ignored");
            } else {
                // As with ranging, a missing messenger aborts monitoring and the error is only
                // logged.
                if (beaconManager.serviceMessenger == null) {
                    throw new RemoteException("The IBeaconManager is not bound to the service.  Call iBeaconManager.bind(IBeaconConsumer consumer) and wait for a callback to onIBeaconServiceConnect()");
                }
                // Ask the service to start monitoring the region
                Message message = Message.obtain(null, IBeaconManager.MSG_START_MONITORING, 0, 0);
                message.obj = new StartRMData(new RegionData(region), beaconManager.getCallbackPackageName(),
                        beaconManager.getScanPeriod(), beaconManager.getBetweenScanPeriod());
                beaconManager.serviceMessenger.send(message);
                synchronized (beaconManager.monitoredRegions) {
                    beaconManager.monitoredRegions.add((Region) region.clone());
                }
            }
        } catch (RemoteException e) {
            Logger.error(TAG, e.toString());
        }
    }

    /**
     * Updates the title and the color of the next button without reloading the description or
     * pins. For example, with three spots the button is blue at index 0 or 1 and gray at index 2,
     * and it is also gray when no spot is set.
     */
    final void refreshSpotViews() {
        // Display in 2nd layout
        if (currentSpot == null) {
            Logger.info(TAG, "refreshPage, not found");
            spotTitleView.setText(R.string.smg_discovery_spot_not_found);
        } else {
            spotTitleView.setText(SpotHelper.getInstance().getSpotName(context, currentSpot));
        }

        // Update bottom next button
        if (currentPos < spotAdapter.getCount() - 1 && currentSpot != null) {
            nextButton.setBackgroundResource(R.drawable.smg_btn_bg_discovery_blue);
        } else {
            nextButton.setBackgroundResource(R.drawable.smg_btn_bg_gray);
        }
    }

    /**
     * An index outside the adapter only shows the not-found title. currentSpot, the description
     * and the pins keep their previous values.
     */
    private void refreshPage() {
        Logger.info(TAG, "refreshPage, mCurrentPos: %d", currentPos);
        if (currentPos < 0 || currentPos >= spotAdapter.getCount()) {
            spotTitleView.setText(R.string.smg_discovery_spot_not_found);
        } else {
            spotAdapter.selectedPosition = currentPos;
            // Depends on spots and spotAdapter having the same size and order, which loadSpots
            // keeps by filling both together.
            currentSpot = spots.get(currentPos);
            refreshSpotViews();
            descView.setText(SpotHelper.getInstance().getSpotDescription(context, currentSpot));
            // Runs after currentSpot is set, because loadSpotPins reads currentSpot's id.
            loadSpotPins();
        }
    }

    /**
     * Must run before loadSpots, because it creates spotAdapter and every view that the spot and
     * pin callbacks write to. Clearing searching makes later ranging results reload instead of
     * rebuilding.
     */
    private void showSpotsLayout() {
        if (searchingAnimation.isRunning()) {
            searchingAnimation.stop();
        }
        searching = false;

        // Enable right button as refresh button
        setRightButtonIcon(R.drawable.smg_titlebar_refresh_light);

        // Replaces the whole searching layout, so every view field is looked up again from this
        // layout below.
        setContentView(R.layout.smg_layout_discovery_spots);

        // Discovered spots
        rootLayout = (FrameLayout) findViewById(R.id.spot_root_layout);
        // setDimmed reads the root FrameLayout's foreground drawable, so the layout must give it
        // one.
        setDimmed(false);

        spotTitleView = (TextView) findViewById(R.id.spot_title);
        spotTitleView.setOnClickListener(clickListener);
        dropdownAnchor = findViewById(R.id.spot_dropdown_anchor);
        descView = (TextView) findViewById(R.id.spot_desc);

        pinPager = (JazzyViewPager) findViewById(R.id.spot_pin_pager);
        pinPager.setTransitionEffect(AnimationHelper.PAGER_TRANSITION_EFFECT);
        // The pager reference and pin listener are set on the adapter before it is attached to the
        // pager.
        pinAdapter = new PinPagerAdapter(getApplicationContext(), getSupportFragmentManager(),
                R.drawable.smg_page_indicator_blue);
        pinAdapter.viewPager = pinPager;
        pinAdapter.listener = pinListener;
        pinPager.setAdapter(pinAdapter);

        pinIndicator = (IconPageIndicator) findViewById(R.id.spot_pin_page_indicator);
        // The indicator follows the pager's adapter; loadSpotPins refreshes it after replacing the
        // pin list.
        pinIndicator.setViewPager(pinPager);

        nextButton = (Button) findViewById(R.id.spot_next_btn);
        nextButton.setOnClickListener(clickListener);
        // Starts blue; refreshSpotViews later turns it gray at the last spot or when no spot is
        // set.
        nextButton.setBackgroundResource(R.drawable.smg_btn_bg_discovery_blue);

        spotPopup = new GenericPopupWindow(this, R.layout.smg_popupwindow_spots);
        spotPopup.getPopupWindow().setAnimationStyle(R.style.smg_popup_window_anim_scale_vertical);
        spotPopup.setPopupWindowListener(popupListener);

        spotListView = (ListView) spotPopup.getContentView().findViewById(R.id.spot_list);
        spotListView.setOnItemClickListener(spotItemClickListener);
        // Single-select mode highlights only the row at selectedPosition, which refreshPage and
        // showSpotPopup keep equal to currentPos.
        spotAdapter = new HighlightSelectedAdapter(this, R.layout.smg_list_item_spot, R.id.text, R.id.icon);
        spotAdapter.selectMode = HighlightSelectedAdapter.SelectMode.SINGLE;
        spotAdapter.selectedTextColor = getResources().getColor(R.color.smg_discovery_blue);
        spotAdapter.textColor = getResources().getColor(R.color.smg_list_item_font_gray);
        spotListView.setAdapter(spotAdapter);

        // Fire getting remote spot list
        loadSpots();
    }

    /**
     * Does nothing until a spot is shown. Otherwise it finds the shown spot's index by id, so a
     * list reloaded since then still highlights the right row; if the id is absent, the index
     * becomes -1. It then opens the popup and dims the screen until popupListener undims it.
     */
    private void showSpotPopup() {
        if (currentSpot == null || spots.isEmpty()) { return; }

        int position = -1;
        for (int i = 0; i < spots.size(); i++) {
            if (currentSpot.id == spots.get(i).id) {
                position = i;
                break;
            }
        }
        spotAdapter.selectedPosition = position;
        currentPos = position;
        spotTitleView.setText(SpotHelper.getInstance().getSpotName(context, currentSpot));

        spotPopup.getPopupWindow().showAsDropDown(dropdownAnchor);
        setDimmed(true);
    }

    /**
     * Shows a toast when the device has no Bluetooth adapter and the enable dialog when Bluetooth
     * is off. When Bluetooth is on, it does nothing.
     */
    private void checkBluetooth() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // Device does not support Bluetooth
        if (bluetoothAdapter == null) {
            Toast.makeText(context, R.string.smg_toast_bluetooth_not_support, Toast.LENGTH_SHORT).show();
        } else if (!bluetoothAdapter.isEnabled()) {
            // The dialog is anchored on the title bar's custom view, which exists in both layouts.
            btDialog.show(getSupportActionBar().getCustomView());
            setDimmed(true);
        }
    }

    /**
     * An alpha of 100 dims and 0 clears. Before the spots layout exists, rootLayout is null and
     * the call does nothing.
     */
    private void setDimmed(boolean dimmed) {
        // Make root view dimmed
        if (rootLayout != null) {
            rootLayout.getForeground().setAlpha(dimmed ? 100 : 0);
        }
    }

    // Get spot list from remote
    private void loadSpots() {
        // Clearing first means that, with no beacons or on a failed request, the popup list stays
        // empty.
        spots.clear();
        spotAdapter.clear();
        if (!IBeaconHelper.getInstance().getBeacons().isEmpty()) {
            List<String> beaconKeys = new ArrayList<String>();
            for (IBeaconImpl b : IBeaconHelper.getInstance().getBeacons()) {
                beaconKeys.add(b.getKey());
            }
            // The request asks for one page of at most 12 spots; only that page is used and no
            // further pages are fetched.
            Map<Object, Object> params = new HashMap<Object, Object>();
            params.put("window", "now");
            params.put("onlined", true);
            params.put("per_page", 12);
            Spot.spots(null, beaconKeys, null, params, new Callback() {
                @Override
                public void success(Object result, Response response) {
                    SpotCollection spotCollection = (SpotCollection) result;
                    // The answer can arrive after the activity is destroyed, so views are touched
                    // only while it is alive and the result is not null.
                    if (!isDestroyed() && spotCollection != null) {
                        Logger.info(TAG, "loadSpots success, %d/%d, curPage(%d) ",
                                spotCollection.count, spotCollection.total, spotCollection.page);
                        // An empty answer leaves the lists as cleared at the start of this call
                        // and does not change the title or pins.
                        if (spotCollection.spots != null && !spotCollection.spots.isEmpty()) {
                            // Loads can overlap, so the lists are cleared again before this
                            // answer fills them.
                            spots.clear();
                            spotAdapter.clear();
                            spots.addAll(spotCollection.spots);
                            for (Spot s : spots) {
                                String name = SpotHelper.getInstance().getSpotName(context, s);
                                spotAdapter.add(new IconTextItem(name, R.drawable.smg_list_item_enter));
                            }
                            spotAdapter.notifyDataSetChanged();
                            // Auto refresh page to 1st spot if we have got at
                            // least 1 spot to display
                            if (currentPos < 0) {
                                currentPos = 0;
                                refreshPage();
                            } else {
                                refreshSpotViews();
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    if (!isDestroyed()) {
                        Logger.info(TAG, "loadSpots failure: " + error);
                    }
                }
            });
        } else {
            Logger.error(TAG, "loadSpots, getBeaconList empty...");
        }
    }

    // Get spot pins remote
    private void loadSpotPins() {
        Logger.info(TAG, "loadSpotPins, spot id: %d", currentSpot.id);
        Spot.spotPin(currentSpot.id, "image_medium", new Callback() {
            @Override
            public void success(Object result, Response response) {
                // A null spot or a destroyed activity leaves the pager as it was.
                Spot spot = (Spot)result;
                if (!isDestroyed()) {
                    Logger.info(TAG, "loadSpotPins success");
                    if (spot != null) {
                        List<String> urls = new ArrayList<String>();
                        // Collects each pin's medium image URL in the order returned by
                        // SpotHelper; these URLs are what the pager shows and what PinActivity
                        // receives.
                        for (Pin p : SpotHelper.getInstance().getSpotPins(spot)) {
                            urls.add(p.image_medium);
                        }
                        // Replaces the pager's items. The indicator is shown only for two or more
                        // pins; for example, one pin hides it.
                        pinAdapter.setItems(urls);
                        pinIndicator.notifyDataSetChanged();
                        pinIndicator.setVisibility(urls.size() > 1 ? View.VISIBLE : View.GONE);
                        Logger.info(TAG, "loadSpotPins: " + pinAdapter.getCount());
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Failures are only logged, so the pager keeps the previous spot's pins.
                if (!isDestroyed()) {
                    Logger.info(TAG, "loadSpotPins failure: " + error);
                }
            }
        });
    }
}
