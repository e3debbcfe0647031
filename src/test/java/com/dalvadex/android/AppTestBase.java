package com.dalvadex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.dalvadex.android.app.SmgApp;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as Android would, against the backend replacement: starts screens, lets the
 * main thread run until something happens, follows the screens the app opens and reads the
 * server's own state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected String server;

    @Before
    public void resetBackend() throws Exception {
        server = StubServer.ensureStarted();
        http("POST", "/__stub/reset");
        // The device's own id, which the anonymous log-in uses.
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out waiting");
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent);
        return controller.setup().get();
    }

    /** The screen the app opened last, started as Android would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Class<T> type) throws Exception {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.isAssignableFrom(Class.forName(intent.getComponent().getClassName()))) {
            fail("expected " + type.getSimpleName() + " to be opened, got " + intent);
        }
        return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
    }

    protected void waitForToast(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    protected static SmgApp app() {
        return (SmgApp) RuntimeEnvironment.getApplication();
    }

    /** A token of the seed user with this id, got from the server as a log-in would. */
    protected String tokenOf(int userId) throws Exception {
        return http("POST", "/tokens.json?id=" + userId + "&password=secret" + userId)
                .getAsJsonObject().get("token").getAsString();
    }

    /** A request to the backend replacement, for its state. */
    protected JsonElement http(String method, String path) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(server + path).openConnection();
        c.setRequestMethod(method);
        try (InputStream in = c.getInputStream()) {
            return new JsonParser().parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
    }
}
