/*
 * Checks the app's Baidu push handling by sending the push library's broadcasts straight to the
 * app. The asserts cover the notification centre, the sliding-menu flag, launch routing and
 * session setup. push() delivers one broadcast and drains the main looper so the receiver has
 * finished before the asserts. Other tests create messages or read tables on the stub backend
 * through http(). Tests share state only through app() and its preferences.
 */
package com.dalvadex.android;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.baidu.android.pushservice.PushManager;
import com.dalvadex.android.activity.HomeActivity;
import com.dalvadex.android.activity.NotificationCenterActivity;
import com.dalvadex.android.activity.ProductDetailActivity;
import com.dalvadex.android.activity.ProductsOfShopActivity;
import com.dalvadex.android.activity.WelcomeActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends AppTestBase {
    private void push(String action, String extra, String json) {
        // setPackage limits delivery to this app's receivers; the JSON goes in whichever extra the
        // caller names.
        app().sendBroadcast(new Intent(action).setPackage(app().getPackageName()).putExtra(extra, json));
        // Draining the main looper makes the receiver's work complete before push returns.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void aProductPushRaisesTheMenuFlagAndTheCentreListsAndClearsIt() throws Exception {
        HomeActivity home = start(HomeActivity.class, null);
        push(PushManager.ACTION_MESSAGE, "message_string",
                "{\"title\":\"Cake\",\"custom_content\":{\"content_type\":\"Product\",\"content_id\":\"4\"}}");
        home.slidingMenu.toggle();
        // The flag lives in the sliding menu, so the menu is toggled open first.
        assertEquals(View.VISIBLE, home.findViewById(R.id.notification_new_flag).getVisibility());
        click(home, R.id.notification_center_layout);
        NotificationCenterActivity centre = next(NotificationCenterActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) centre.findViewById(R.id.product_list);
        waitForRows(list, "Chocolate cake", "Mall weekend sale", "Summer dress");
        ListViewRow row = new ListViewRow(list);
        assertEquals(View.VISIBLE, row.view.findViewById(R.id.product_duration).getVisibility()); // the tiny strip row
        // A fresh HomeActivity shows that opening the centre cleared the flag.
        HomeActivity back = start(HomeActivity.class, null);
        back.slidingMenu.toggle();
        assertEquals(View.GONE, back.findViewById(R.id.notification_new_flag).getVisibility());
        // Row 0 is the pushed product, so its detail screen receives id 4.
        clickRow(list, 0);
        assertEquals(4L, next(ProductDetailActivity.class).getIntent().getLongExtra("extra_product_id", -1));
    }

    @Test
    public void theCentreListsEveryMessageTwentyAtATime() throws Exception {
        // These 22 posted messages, with those already stored, give the 25 rows expected after the
        // second page.
        for (int i = 0; i < 22; i++) {
            http("POST", "/products/2/push.json?push_type=1");
        }
        NotificationCenterActivity centre = start(NotificationCenterActivity.class, null);
        PullToRefreshListView list = (PullToRefreshListView) centre.findViewById(R.id.product_list);
        // The first load stops at 20 rows; the pull then fetches the remaining five.
        waitFor(() -> rows(list).size() == 20);
        pull(list, false);
        waitFor(() -> rows(list).size() == 25);
    }

    @Test
    public void aFailedBindKeepsTheChannel() throws Exception {
        // startWork leaves a channel id on the app, read back from baiduChannelId.
        PushManager.startWork(app(), 0, "api-key");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        String channel = app().baiduChannelId;
        assertNotNull(channel);
        app().sendBroadcast(new Intent(PushManager.ACTION_RECEIVE).setPackage(app().getPackageName())
                .putExtra("method", "method_bind").putExtra("error_msg", 10001)); // a network failure, no ids
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A bind result carrying an error and no ids must leave the earlier channel id in place.
        assertEquals(channel, app().baiduChannelId);
    }

    @Test
    public void aClickedNotificationOpensTheShopThroughWelcome() throws Exception {
        push(PushManager.ACTION_NOTIFICATION_CLICK, "extra_extra_custom_content",
                "{\"content_type\":\"Shop\",\"content_id\":\"3\"}");
        WelcomeActivity welcome = next(WelcomeActivity.class);
        // Welcome receives launch type 2 and, once finished, forwards to the shop whose id 3 came
        // from content_id.
        assertEquals(2, welcome.getIntent().getIntExtra("extra_launch_type", 0));
        waitFor(() -> welcome.isFinishing());
        assertEquals(3L, next(ProductsOfShopActivity.class).getIntent().getLongExtra("extra_shop_id", -1));
    }

    @Test
    public void theSessionIsSetUpAgainWhenTheNetworkComesBack() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network at launch, Welcome still reaches HomeActivity but leaves
        // app().user unset.
        shadowOf(connectivity).setDefaultNetworkActive(false);
        // commit writes synchronously, so Welcome reads the stored user id 1, its token and mall 1
        // when it starts.
        app().getPreferences().edit().putString("userid", "1").putString("usertoken", tokenOf(1))
                .putLong("selected_mall_id", 1).commit();
        WelcomeActivity welcome = start(WelcomeActivity.class, null);
        waitFor(() -> welcome.isFinishing());
        next(HomeActivity.class);
        assertEquals(null, app().user);
        shadowOf(connectivity).setDefaultNetworkActive(true);
        // The connectivity broadcast makes the app load the user and mall again and then register
        // the push channel for user 1.
        app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> app().user != null && app().mall != null);
        assertEquals("Alice", app().user.name);
        assertEquals("Grand Plaza", app().mall.name);
        // The channel row appears only after the user has loaded, so it is polled rather than read
        // once.
        waitFor(() -> http("GET", "/__stub/tables/baidu_channels").getAsJsonArray().size() == 1);
        assertEquals(1, http("GET", "/__stub/tables/baidu_channels").getAsJsonArray().get(0).getAsJsonObject()
                .get("user_id").getAsInt());
    }

    /** The first row's view, as the list builds it. */
    private static class ListViewRow {
        final View view;

        ListViewRow(PullToRefreshListView list) {
            android.widget.ListView rows = list.getRefreshableView();
            // Asks the adapter directly for the first row after the list's header views, with no
            // view to reuse, so the row is built fresh rather than taken from the screen.
            view = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
        }
    }
}
