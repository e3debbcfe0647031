package com.dalvadex.android;

import com.dalvadex.android.activity.HomeActivity;
import com.dalvadex.android.activity.WelcomeActivity;

import org.junit.Test;

import static org.junit.Assert.assertNotNull;

public class StartTest extends AppTestBase {
    @Test
    public void welcomeOpensHome() throws Exception {
        WelcomeActivity welcome = start(WelcomeActivity.class, null);
        final org.robolectric.shadows.ShadowApplication app = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
        waitFor(() -> welcome.isFinishing());
        HomeActivity home = next(HomeActivity.class);
        assertNotNull(home);
    }
}
