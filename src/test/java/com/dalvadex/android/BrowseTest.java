/*
 * Tests the product listing screens end to end against the stub backend: the category, city, mall,
 * promotion and search lists, their ordering buttons and filter popups, paging, a late answer and
 * the location fix. Each test opens a screen directly or from the home screen through next, then
 * waits for the names in its product_list view. The names are compared in order, so each expected
 * list is the stub's seed products in the sort the screen requested. Some tests also add products
 * through http or slow the stub down before acting.
 */
package com.dalvadex.android;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dalvadex.android.activity.HomeActivity;
import com.dalvadex.android.activity.ProductDetailActivity;
import com.dalvadex.android.activity.ProductsOfCategoryActivity;
import com.dalvadex.android.activity.ProductsOfCityActivity;
import com.dalvadex.android.activity.ProductsOfMallActivity;
import com.dalvadex.android.activity.ProductsOfMallPromotionActivity;
import com.dalvadex.android.activity.ProductsOfSearchActivity;
import com.dalvadex.android.protocol.CategoryHelper;
import com.evlabex.smg.model.Mall;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BrowseTest extends AppTestBase {
    /**
     * Every listing screen tested here uses the same product_list id, so one lookup serves them
     * all.
     */
    private PullToRefreshListView list(android.app.Activity activity) {
        return (PullToRefreshListView) activity.findViewById(R.id.product_list);
    }

    private void waitForRows(final android.app.Activity activity, final String... names) throws Exception {
        waitForRows(list(activity), names);
    }

    private HomeActivity home() {
        // Built with a null intent; the home screen needs no extras.
        return start(HomeActivity.class, null);
    }

    @Test
    public void categoryFromHomeListsItsProductsInEachOrder() throws Exception {
        HomeActivity home = home();
        GridView grid = (GridView) home.findViewById(R.id.gridview);
        int women = 0;
        // Clicks the first cell of the home grid; the category screen it opens must be next in the
        // started-activity queue.
        grid.performItemClick(grid.getAdapter().getView(women, null, grid), women, 0);
        ProductsOfCategoryActivity category = next(ProductsOfCategoryActivity.class);
        // integration: the server's top products first (rec_mode=top)
        waitForRows(category, "Summer dress", "Wool coat", "Mall weekend sale");
        // Each order button asks the server again. Each expected order differs from the one before
        // it, so the wait only passes once the new answer is shown.
        click(category, R.id.order_by_latest);
        waitForRows(category, "Mall weekend sale", "Wool coat", "Summer dress");
        click(category, R.id.order_by_discount);
        waitForRows(category, "Summer dress", "Mall weekend sale", "Wool coat");
        // Ordering by nearest is offered here because no mall is selected; the next test shows it
        // hidden when one is.
        assertEquals(View.VISIBLE, category.findViewById(R.id.order_by_nearest).getVisibility());
    }

    @Test
    public void withAMallSelectedTheCategoryIsLimitedToItAndNearestHides() throws Exception {
        app().setMall(Mall.find(1, null));
        // With a mall selected on the app, the Food category is limited to that mall.
        ProductsOfCategoryActivity food = start(ProductsOfCategoryActivity.class, new Intent()
                .putExtra("extra_category_id", 12L).putExtra("extra_category_name", "Food"));
        assertEquals(View.GONE, food.findViewById(R.id.order_by_nearest).getVisibility());
        // Waits until the list has an adapter before checking for zero rows, because rows already
        // reports an empty list while the adapter is null.
        waitFor(() -> !food.isDestroyed() && list(food).getRefreshableView().getAdapter() != null);
        waitForRows(food);
        // Clears the mall before building the second screen so that the same category is listed
        // without the limit.
        app().setMall(null);
        ProductsOfCategoryActivity all = start(ProductsOfCategoryActivity.class, new Intent()
                .putExtra("extra_category_id", 12L).putExtra("extra_category_name", "Food"));
        waitForRows(all, "Chocolate cake");
    }

    @Test
    public void cityProductsFilterAndOrderThroughTheHeaderPopups() throws Exception {
        HomeActivity home = home();
        click(home, R.id.home_entry_city);
        ProductsOfCityActivity city = next(ProductsOfCityActivity.class);
        // only the city's (Shanghai) products that are on line
        waitForRows(city, "Summer dress", "Wool coat", "Mall weekend sale", "Chocolate cake", "Leather handbag",
                "Lipstick set");
        FrameLayout frame = (FrameLayout) city.findViewById(R.id.product_list_frame);

        click(city, R.id.select_category_layout);
        // The latest popup is the one most recently shown, so it must be read straight after the
        // click that opens it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The list frame is dimmed through its foreground alpha while the popup is shown, and goes
        // back to 0 once the popup closes.
        assertTrue(frame.getForeground().getAlpha() > 0);
        ListView top = (ListView) popup.getContentView().findViewById(R.id.top_category);
        final ListView secondary = (ListView) popup.getContentView().findViewById(R.id.secondary_category);
        top.performItemClick(null, 1, 0); // Women
        // The second-level entries come from the server, so the test waits for all three before
        // clicking one.
        waitFor(() -> secondary.getAdapter().getCount() == 3);
        secondary.performItemClick(secondary.getAdapter().getView(1, null, secondary), 1, 0); // Dresses
        assertFalse(popup.isShowing());
        assertEquals(0, frame.getForeground().getAlpha());
        // the loading animation shows until the new rows arrive
        PopupWindow loading = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(loading.isShowing());
        waitForRows(city, "Summer dress");
        assertFalse(loading.isShowing());

        secondary.performItemClick(secondary.getAdapter().getView(0, null, secondary), 0, 0); // All of Women
        waitForRows(city, "Summer dress", "Wool coat", "Mall weekend sale");
        click(city, R.id.select_order_by_layout);
        // The order popup is a new latest popup, and its list is read from that popup's content
        // view.
        ListView orders = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.order_by_list);
        orders.performItemClick(null, 2, 0); // Latest
        waitForRows(city, "Mall weekend sale", "Wool coat", "Summer dress");
    }

    @Test
    public void mallProductsOpenFromHomeWithTheSelectedMall() throws Exception {
        app().setMall(Mall.find(2, null));
        HomeActivity home = home();
        assertEquals("Riverside Mall", text(home, R.id.home_select_mall));
        click(home, R.id.home_entry_mall);
        ProductsOfMallActivity mall = next(ProductsOfMallActivity.class);
        waitForRows(mall, "Chocolate cake");
        assertEquals("Riverside Mall", text(mall, R.id.center_title));
    }

    @Test
    public void mallPromotionsShowTheBannerProducts() throws Exception {
        click(home(), R.id.home_entry_mall_promotion);
        ProductsOfMallPromotionActivity promotions = next(ProductsOfMallPromotionActivity.class);
        waitForRows(promotions, "Summer dress", "Mall weekend sale");
        ListView rows = list(promotions).getRefreshableView();
        assertNotNull(rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows).findViewById(R.id.product_image));
    }

    @Test
    public void searchFindsByKeywordAndTellsWhenNothingMatches() throws Exception {
        ProductsOfCityActivity city = start(ProductsOfCityActivity.class, null);
        city.getSupportActionBar().getCustomView().findViewById(R.id.search_img_btn).performClick();
        ProductsOfSearchActivity search = next(ProductsOfSearchActivity.class);
        ((android.widget.EditText) search.findViewById(R.id.search_input)).setText("cake");
        click(search, R.id.search_btn);
        waitForRows(search, "Chocolate cake");
        assertEquals(View.GONE, search.findViewById(R.id.search_product_tip).getVisibility());
        ((android.widget.EditText) search.findViewById(R.id.search_input)).setText("bicycle");
        click(search, R.id.search_btn);
        waitFor(() -> search.findViewById(R.id.search_product_tip).getVisibility() == View.VISIBLE);
        assertEquals(string(R.string.smg_product_search_no_result), text(search, R.id.search_product_tip));
    }

    @Test
    public void listsPageInTwentyAtATimeReloadAndOpenARow() throws Exception {
        for (int i = 1; i <= 25; i++) {
            // Adds 25 on-line products to shop 1 in category 1; together with the three seeded
            // Women products, category 1 holds 28.
            http("POST", "/products.json?name=Extra%20" + i + "&shop_id=1&category_id=1&price=10&reference_price=20"
                    + "&start_at=2020-01-01%2000:00:00&end_at=2099-01-01%2000:00:00");
        }
        ProductsOfCategoryActivity women = start(ProductsOfCategoryActivity.class, new Intent()
                .putExtra("extra_category_id", 1L).putExtra("extra_category_name", "Women"));
        // The first page holds 20 rows. Pulling up appends the other 8, making 28; another pull up
        // adds nothing; pulling down reloads only the first page, back to 20.
        waitFor(() -> rows(list(women)).size() == 20);
        pull(list(women), false);
        waitFor(() -> rows(list(women)).size() == 28);
        pull(list(women), false); // the server has no more
        assertEquals(28, rows(list(women)).size());
        pull(list(women), true);
        waitFor(() -> rows(list(women)).size() == 20);
        clickRow(list(women), 0);
        ProductDetailActivity detail = next(ProductDetailActivity.class);
        assertEquals(1L, detail.getIntent().getLongExtra("extra_product_id", -1)); // the most praised
    }

    @Test
    public void aLateAnswerForAnEarlierCategoryIsNotListed() throws Exception {
        ProductsOfCityActivity city = start(ProductsOfCityActivity.class, null);
        // Waits until the categories have loaded, which is known once Men resolves to id 9, so the
        // popup's top list is filled.
        waitFor(() -> CategoryHelper.getInstance().getCategoryId("Men") == 9);
        click(city, R.id.select_category_layout);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView top = (ListView) popup.getContentView().findViewById(R.id.top_category);
        ListView secondary = (ListView) popup.getContentView().findViewById(R.id.secondary_category);
        // Drains the category requests already in flight, so that the fault below applies only to
        // the requests from the two clicks.
        settle();
        // The next two categories.json requests each answer 500 ms late. The second click happens
        // before the first answer, so both answers arrive after both clicks, and the Women answer
        // arrives first.
        http("POST", "/__stub/faults?path=/categories.json&times=2&delay=500");
        top.performItemClick(null, 1, 0); // Women
        top.performItemClick(null, 2, 0); // Men, before Women's children arrive
        settle();
        // Only the last chosen category's entries may show, so the answer for Women, although it
        // came first, must be dropped.
        assertEquals(2, secondary.getAdapter().getCount()); // All of Men, Shirts
    }

    @Test
    public void aProductWithoutAPictureShowsItsOwnNameInARecycledRow() throws Exception {
        ProductsOfCityActivity city = start(ProductsOfCityActivity.class, null);
        waitForRows(city, "Summer dress", "Wool coat", "Mall weekend sale", "Chocolate cake", "Leather handbag",
                "Lipstick set");
        ListView rows = list(city).getRefreshableView();
        // Builds the Summer dress row, then has the adapter reuse that view for position 4,
        // Leather handbag; the name must be overwritten even though that product has no picture.
        View recycled = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows); // Summer dress
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount() + 4, recycled, rows);
        assertEquals("Leather handbag", ((android.widget.TextView) row.findViewById(R.id.product_name)).getText().toString());
    }

    @Test
    public void theLocationFixReachesTheQueries() throws Exception {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.2341);
        here.setLongitude(121.4751);
        here.setTime(System.currentTimeMillis());
        // The fix is placed as the GPS provider's last known location, stamped with the current
        // time, before the screen starts.
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        ProductsOfCategoryActivity dresses = start(ProductsOfCategoryActivity.class, new Intent()
                .putExtra("extra_category_id", 101L).putExtra("extra_category_name", "Dresses"));
        waitForRows(dresses, "Summer dress");
        // After a reload, the test waits until the first row's distance reads "<100m", which shows
        // that the product's distance was measured from this fix.
        pull(list(dresses), true);
        waitFor(() -> {
            ListView rows = list(dresses).getRefreshableView();
            View row = rows.getAdapter().getView(rows.getHeaderViewsCount(), null, rows);
            return "<100m".equals(((android.widget.TextView) row.findViewById(R.id.product_distance)).getText().toString());
        });
    }
}
