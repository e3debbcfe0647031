/*
 * JUnit run listener that starts the stub backend when the run begins; AppTestBase calls the same
 * ensureStarted again before each test.
 */
package com.dalvadex.android;

import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

import stubserver.StubServer;

/**
 * Starts the backend replacement before the first test, so the app finds smg.server.url set
 * when Robolectric creates it.
 */
public class BackendListener extends RunListener {
    @Override
    public void testRunStarted(Description description) {
        StubServer.ensureStarted();
    }
}
