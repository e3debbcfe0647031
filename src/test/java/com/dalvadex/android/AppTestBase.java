/*
 * Runs the app's screens under Robolectric against a local stub backend, with everything a test
 * needs to drive them and check the results. Before each test it resets the stub, clears the
 * static instance fields of the helper classes by reflection and sets a device id. After each test
 * it pumps the main looper until no Retrofit request thread is busy. In between, tests open
 * screens with start or next, act through click, pull, type and clickRow, and poll with waitFor
 * and its wrappers, each of which advances the main looper so posted callbacks run. The http
 * helper reaches the stub directly to seed, fault or inspect it, bypassing the app.
 */
package com.dalvadex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.dalvadex.android.app.SmgApp;
import com.dalvadex.android.location.BMapHelper;
import com.dalvadex.android.opensdk.TencentHelper;
import com.dalvadex.android.opensdk.UmengSocialHelper;
import com.dalvadex.android.opensdk.WeiboHelper;
import com.dalvadex.android.opensdk.WxHelper;
import com.dalvadex.android.protocol.CategoryHelper;
import com.dalvadex.android.protocol.NotificationHelper;
import com.dalvadex.android.util.IBeaconHelper;
import com.dalvadex.android.widget.SlidingMenuHelper;
import com.dalvadex.ibeacon.IBeaconManager;
import com.evlabex.smg.model.Mall;
import com.evlabex.smg.model.Product;
import com.evlabex.smg.model.Shop;
import com.evlabex.smg.model.User;
import com.google.gson.JsonElement;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as Android would, against the backend replacement: starts screens, lets the
 * main thread run until something happens, follows the screens the app opens and reads the
 * server's own state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Base URL returned by StubServer.ensureStarted; http puts it in front of every path, so
     * resetBackend must have set it before any http call.
     */
    protected String server;

    @Before
    public void resetBackend() throws Exception {
        // ensureStarted runs before every test as well as from BackendListener; the reset that
        // follows keeps rows that an earlier test added or changed from reaching this one.
        server = StubServer.ensureStarted();
        http("POST", "/__stub/reset");
        // A new process: no listener is registered on this app's location client yet, and the
        // helpers that keep a context or session state are made anew.
        BMapHelper.getInstance().locationListener = null;
        for (Class<?> helper : new Class<?>[]{WxHelper.class, TencentHelper.class, WeiboHelper.class,
                UmengSocialHelper.class, CategoryHelper.class, NotificationHelper.class, SlidingMenuHelper.class,
                IBeaconHelper.class, IBeaconManager.class}) {
            // Every listed class must declare a static field named instance, or getDeclaredField
            // throws and every test fails; setAccessible lets a non-public field be written, and
            // set with a null target writes the static field.
            Field instance = helper.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // The device's own id, which the anonymous log-in uses.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
    }

    /**
     * Lets the requests the screens still have in flight answer within this test, so that none
     * lands in the next one (Retrofit names a thread after the request it runs).
     */
    @After
    public void settle() throws Exception {
        // Requests get at most 10 s to finish; after that the loop stops even if a request thread
        // is still busy, and the test ends without failing.
        long end = System.currentTimeMillis() + 10000;
        boolean busy;
        do {
            // Idling before each check lets the main-thread callbacks of answered requests run,
            // and those callbacks may start further requests that the next check then sees.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            // Only threads whose name starts with "Retrofit-" count as busy, and not one named
            // exactly "Retrofit-Idle"; all other threads are ignored.
            busy = Thread.getAllStackTraces().keySet().stream()
                    .anyMatch(t -> t.getName().startsWith("Retrofit-") && !t.getName().equals("Retrofit-Idle"));
        } while (busy && System.currentTimeMillis() < end);
        // A last idle runs whatever the final request to finish posted to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked after each 10 ms looper step, followed by a 10 ms real sleep so
        // background threads can deliver; even a condition that is already true costs one looper
        // step.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // idleFor moves the looper's clock forward as well, so delayed posts such as
            // animations and timeouts fire, not only messages that are due now.
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        // fail throws AssertionError; waitForToast and waitForRows catch it and assert again so
        // that the message shows the actual value.
        fail("timed out waiting");
    }

    /**
     * The controller takes the activity through create, start, resume and becoming visible; intent
     * may be null, as several tests pass it.
     */
    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        // Android gives the window focus once the screen shows (Robolectric's Activity does not
        // look up the focused view itself).
        T activity = controller.setup().windowFocusChanged(true).get();
        // Records the window's focused view on the shadow so that the activity's getCurrentFocus
        // returns it.
        shadowOf(activity).setCurrentFocus(activity.getWindow().getCurrentFocus());
        return activity;
    }

    /** The screen the app opened last, started as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Class<T> type) throws Exception {
        // getNextStartedActivity removes the intent from the recorded queue, so each opened screen
        // can be taken only once. The intent must name a component, because its class name is
        // looked up.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A subclass of type also passes. The screen is then built from the class the intent
        // names, and that same intent is passed so its extras reach the screen.
        if (intent == null || !type.isAssignableFrom(Class.forName(intent.getComponent().getClassName()))) {
            fail("expected " + type.getSimpleName() + " to be opened, got " + intent);
        }
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    protected void waitForToast(final String text) throws Exception {
        try {
            // If the wait times out, the catch asserts against the latest toast, so the failure
            // shows the expected and the actual text.
            waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        // The idle runs only what the click posted for now; delayed work and server answers are
        // left for waitFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drags the list down (to reload) or up (for more), as a finger would. */
    protected void pull(PullToRefreshListView list, boolean down) {
        ListView rows = list.getRefreshableView();
        // Moves the list to the end the gesture pulls from: the first data row after the headers,
        // or the last data row before the footers. For example, an adapter count of 22 with one
        // footer selects position 22 - 1 - 1 = 20.
        rows.setSelection(down ? rows.getHeaderViewsCount()
                : rows.getAdapter().getCount() - 1 - rows.getFooterViewsCount());
        shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS); // the next frames lay it out
        long t = SystemClock.uptimeMillis();
        // The drag starts at the list's centre and moves 30 px per step, downward to reload and
        // upward for more; 12 steps make 360 px over 120 ms, and the finger lifts at 200 ms.
        float x = list.getWidth() / 2f, y = list.getHeight() / 2f, step = down ? 30 : -30;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 12; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + i * step, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + 12 * step, 0));
        // The idle lets the release start the refresh and send its request.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the list's rows show: the products', shops' or malls' names. */
    protected static List<String> rows(PullToRefreshListView list) {
        List<String> names = new ArrayList<String>();
        ListAdapter adapter = list.getRefreshableView().getAdapter();
        // A list with no adapter yet gives an empty result instead of throwing. Items that are not
        // a Product, Shop or Mall are skipped, so only named rows are returned.
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            if (item instanceof Product) {
                names.add(((Product) item).name);
            } else if (item instanceof Shop) {
                names.add(((Shop) item).name);
            } else if (item instanceof Mall) {
                names.add(((Mall) item).name);
            }
        }
        return names;
    }

    /** Waits until the list shows these rows; on time-out reports what it shows. */
    protected void waitForRows(final PullToRefreshListView list, final String... names) throws Exception {
        try {
            // The comparison is ordered, so the same names in another order keep it waiting; with
            // no names it waits for an empty list.
            waitFor(() -> rows(list).equals(Arrays.asList(names)));
        } catch (AssertionError e) {
            assertEquals(Arrays.asList(names), rows(list));
        }
    }

    protected static void clickRow(PullToRefreshListView list, int index) {
        ListView view = list.getRefreshableView();
        // index counts data rows only, so the header count is added to get the adapter position;
        // index 0 under one header is position 1.
        int position = index + view.getHeaderViewsCount();
        // The row view is built fresh from the adapter and handed straight to the click listener,
        // with no layout or touch involved.
        view.performItemClick(view.getAdapter().getView(position, null, view), position,
                view.getAdapter().getItemId(position));
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String string(int id, Object... args) {
        // args fill the string's format placeholders, as Context.getString does.
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    protected static SmgApp app() {
        return (SmgApp) RuntimeEnvironment.getApplication();
    }

    /** The verification code the server's SMS stand-in sent to this phone. */
    protected String codeSentTo(String phone, String type) throws Exception {
        // phone and type are appended without encoding, so they must already be URL-safe. The
        // reply must be a JSON object with a string field code.
        return http("GET", "/__stub/codes?phone_number=" + phone + "&type=" + type).getAsJsonObject().get("code").getAsString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((android.widget.EditText) activity.findViewById(id)).setText(text);
    }

    /** A token of the seed user with this id, got from the server as a log-in would. */
    protected String tokenOf(int userId) throws Exception {
        // The password is built from the id in the same way for every seed user, so any seed id
        // can be used; the reply must carry a string token.
        return http("POST", "/tokens.json?id=" + userId + "&password=secret" + userId)
                .getAsJsonObject().get("token").getAsString();
    }

    /** Signs the seed user in, as a completed log-in leaves the app. */
    protected void signIn(int userId) throws Exception {
        // Sets the token, the user and the log-in type directly on the app, skipping the log-in
        // screens, so screens that check any of the three see a signed-in user.
        app().setToken(tokenOf(userId));
        app().setUser(User.find(userId, null));
        app().setLoginType(0, true);
    }

    protected static int drawableOf(android.widget.ImageView view) {
        // Gives the resource id the drawable was created from, so tests can compare it with
        // R.drawable constants.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** A request to the backend replacement, for its state. */
    protected JsonElement http(String method, String path) throws Exception {
        // For a status of 400 or above, getInputStream throws IOException and the calling test
        // fails; the body must parse as JSON.
        HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
        c.setRequestMethod(method);
        try (InputStream in = c.getInputStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
