/*
 * Covers start-up through WelcomeActivity: launch() starts it with an optional intent, waits until
 * it finishes itself, and returns the activity it handed off to. The tests check what start-up
 * leaves on the application object (user, token, login mode, mall, categories), the push channel
 * id it registers with the server, routing of push-launch extras, the guest side menu, and
 * reactions to losing the network.
 */
package com.dalvadex.android;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import android.view.View;

import com.dalvadex.android.activity.HomeActivity;
import com.dalvadex.android.activity.SettingsActivity;
import com.dalvadex.android.activity.UserLoginActivity;
import com.dalvadex.android.activity.ProductDetailActivity;
import com.dalvadex.android.activity.ProductsOfShopActivity;
import com.dalvadex.android.activity.WelcomeActivity;
import com.dalvadex.android.protocol.CategoryHelper;
import com.google.gson.JsonArray;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestBase {
    /**
     * expected is the class next() must find among the activities Welcome started. Waiting for
     * isFinishing keeps the hand-off from being read before Welcome has made it.
     */
    private <T extends android.app.Activity> T launch(Class<T> expected, Intent intent) throws Exception {
        final WelcomeActivity welcome = start(WelcomeActivity.class, intent);
        waitFor(() -> welcome.isFinishing());
        return next(expected);
    }

    @Test
    public void firstStartSignsInAnonymouslyRegistersPushAndOpensHome() throws Exception {
        // With no saved session, start-up signs in anonymously. The ad pager and the user arrive
        // asynchronously, hence the waits before either is read.
        HomeActivity home = launch(HomeActivity.class, null);
        android.support.v4.view.ViewPager ads = (android.support.v4.view.ViewPager) home.findViewById(R.id.home_ad_pager);
        waitFor(() -> ads.getAdapter().getCount() == 2);
        waitFor(() -> app().user != null);
        assertEquals("64", app().user.roles_mask);
        assertNotNull(app().getToken());
        assertTrue(CategoryHelper.getInstance().getTopCategory().containsKey("Makeup"));
        // The table is polled until it holds one row, and that row's channel_id must equal the id
        // kept on app() from the push bind.
        waitFor(() -> http("GET", "/__stub/tables/baidu_channels").getAsJsonArray().size() == 1);
        JsonArray channels = http("GET", "/__stub/tables/baidu_channels").getAsJsonArray();
        assertEquals(app().baiduChannelId, channels.get(0).getAsJsonObject().get("channel_id").getAsString());
    }

    @Test
    public void savedSessionLoginModeAndMallAreRestored() throws Exception {
        // commit, unlike apply, writes at once, so the session exists before Welcome reads it.
        // From user 1, mode 0 and mall 2, start-up must restore Alice, loginType 0 and Riverside
        // Mall.
        app().getPreferences().edit().putString("userid", "1").putString("usertoken", tokenOf(1))
                .putInt("login_mode", 0).putLong("selected_mall_id", 2).commit();
        launch(HomeActivity.class, null);
        assertEquals("Alice", app().user.name);
        assertEquals(0, app().loginType);
        assertEquals("Riverside Mall", app().mall.name);
    }

    @Test
    public void pushLaunchOpensTheProductOrTheShop() throws Exception {
        // Launch type 1 routes to the product screen and type 2 to the shop screen. The target id
        // is handed on as extra_product_id or extra_shop_id respectively.
        ProductDetailActivity detail = launch(ProductDetailActivity.class, new Intent()
                .putExtra("extra_launch_type", 1).putExtra("extra_launch_target_id", 4L));
        assertEquals(4L, detail.getIntent().getLongExtra("extra_product_id", -1));
        ProductsOfShopActivity shop = launch(ProductsOfShopActivity.class, new Intent()
                .putExtra("extra_launch_type", 2).putExtra("extra_launch_target_id", 3L));
        assertEquals(3L, shop.getIntent().getLongExtra("extra_shop_id", -1));
    }

    @Test
    public void homeMenuShowsTheLoginForGuestsAndOpensScreens() throws Exception {
        HomeActivity home = launch(HomeActivity.class, null);
        waitFor(() -> app().user != null);
        // The action bar's left button opens the menu, and a guest must see the profile_login
        // view.
        home.getSupportActionBar().getCustomView().findViewById(R.id.left_btn).performClick();
        assertTrue(home.slidingMenu.isMenuShowing());
        assertEquals(View.VISIBLE, home.findViewById(R.id.profile_login).getVisibility());
        // Choosing a menu entry closes the menu, so it is toggled open again before the login
        // button is clicked.
        click(home, R.id.settings_layout);
        next(SettingsActivity.class);
        assertFalse(home.slidingMenu.isMenuShowing());
        home.slidingMenu.toggle();
        click(home, R.id.login_btn);
        next(UserLoginActivity.class);
    }

    @Test
    public void losingTheNetworkIsToldOnTheOpenScreen() throws Exception {
        launch(HomeActivity.class, null);
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        // The broadcast is sent by hand after the shadow marks the network inactive; the open
        // screen must answer it with the toast.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitForToast(string(R.string.smg_toast_network_unavailable));
    }

    @Test
    public void withoutNetworkItStillOpensHome() throws Exception {
        // The network is off before launch, so no anonymous sign-in completes. Start-up must still
        // reach home and leave the token null.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        launch(HomeActivity.class, null);
        assertNull(app().getToken());
    }
}
