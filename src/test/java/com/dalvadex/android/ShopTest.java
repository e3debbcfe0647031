/*
 * Drives the shop screens in Robolectric and checks both the views and the rows the server ends up
 * holding, read back over http() from /__stub/tables. The screens covered are a shop's details,
 * products, follow toggle and phone call, its comments, the followed-shops list opened from the
 * side menu, favourites, and the products a user praised or commented on. Most tests follow the
 * same order: sign in a numbered user where the screen needs one, start or click into the
 * activity, wait for text or rows, then assert. Faults are queued by POSTing to /__stub/faults
 * before the request they are meant to hit.
 */
package com.dalvadex.android;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dalvadex.android.activity.CommentsOfShopActivity;
import com.dalvadex.android.activity.HomeActivity;
import com.dalvadex.android.activity.ProductDetailActivity;
import com.dalvadex.android.activity.ProductsOfCommentPraiseActivity;
import com.dalvadex.android.activity.ProductsOfFavoriteActivity;
import com.dalvadex.android.activity.ProductsOfShopActivity;
import com.dalvadex.android.activity.ShopsOfFollowActivity;
import com.dalvadex.android.activity.UserLoginActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopTest extends AppTestBase {
    /**
     * The cast fails with ClassCastException if the view with this id is not a
     * PullToRefreshListView.
     */
    private PullToRefreshListView list(android.app.Activity activity, int id) {
        return (PullToRefreshListView) activity.findViewById(id);
    }

    /**
     * Starts a new HomeActivity with no intent and opens its sliding menu so its entries can be
     * clicked. toggle flips the menu's state, so this relies on the menu being closed when the
     * activity starts.
     */
    private HomeActivity menu() {
        HomeActivity home = start(HomeActivity.class, null);
        home.slidingMenu.toggle();
        return home;
    }

    @Test
    public void aShopShowsItselfItsProductsAndIsFollowedAndCalled() throws Exception {
        // User 1's token is what the follow POST below sends, so the follow belongs to the same
        // user the screen shows.
        signIn(1);
        // Followed already, so the screen's follow state shows once it has loaded.
        http("POST", "/shops/1/follow.json?user_token=" + app().getToken());
        // The id must go in as a long (1L); getLongExtra returns its default when the extra was
        // stored as an int.
        ProductsOfShopActivity shop = start(ProductsOfShopActivity.class, new Intent().putExtra("extra_shop_id", 1L));
        waitFor(() -> "Fashion House".equals(text(shop, R.id.shop_name)));
        assertEquals("Grand Plaza 2F", text(shop, R.id.shop_address));
        waitForRows(list(shop, R.id.product_list), "Summer dress", "Wool coat", "Leather handbag");
        // While the shop is followed, the button shows the unfollow label, so this confirms the
        // follow POSTed before start reached the screen.
        waitFor(() -> string(R.string.smg_shop_unfollow).equals(text(shop, R.id.shop_follow_text)));

        click(shop, R.id.shop_follow_layout);
        waitForToast(string(R.string.smg_toast_unfollow_success));
        assertEquals(string(R.string.smg_shop_follow), text(shop, R.id.shop_follow_text));
        // One row is left after the unfollow, so the table holds another follow besides user 1's.
        // Re-following adds a second row, which is why the new follow is read at index 1.
        assertEquals(1, http("GET", "/__stub/tables/follows").getAsJsonArray().size());
        click(shop, R.id.shop_follow_layout);
        waitForToast(string(R.string.smg_toast_follow_success));
        assertEquals(string(R.string.smg_shop_unfollow), text(shop, R.id.shop_follow_text));
        JsonObject follow = http("GET", "/__stub/tables/follows").getAsJsonArray().get(1).getAsJsonObject();
        assertEquals("Shop", follow.get("followable_type").getAsString());
        assertEquals(1, follow.get("followable_id").getAsInt());

        // Tapping the number only opens a confirmation popup, and only its confirm button starts
        // the dial activity whose data URI is checked.
        click(shop, R.id.shop_tel);
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        dialog.getContentView().findViewById(R.id.dialog_confirm_btn).performClick();
        assertEquals("tel:021-12345678", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    }

    @Test
    public void aShopsCommentsAreListedAndPosted() throws Exception {
        // The section title counts comments: it shows 1 for the shop before posting and must show
        // 2 afterwards, which proves the post arrived.
        signIn(2);
        ProductsOfShopActivity shop = start(ProductsOfShopActivity.class, new Intent().putExtra("extra_shop_id", 1L));
        waitFor(() -> "Fashion House".equals(text(shop, R.id.shop_name)));
        click(shop, R.id.shop_comment_layout);
        // next() gives the activity the click started, so the title check shows the shop name was
        // passed on to the comments screen.
        CommentsOfShopActivity comments = next(CommentsOfShopActivity.class);
        assertEquals("Fashion House", text(comments, R.id.center_title));
        waitFor(() -> text(comments, R.id.comments_title).equals(string(R.string.smg_comment_section_title, 1)));
        ((EditText) comments.findViewById(R.id.comment_edit)).setText("Nice fitting rooms");
        click(comments, R.id.comment_send);
        waitFor(() -> text(comments, R.id.comments_title).equals(string(R.string.smg_comment_section_title, 2)));
        JsonArray stored = http("GET", "/__stub/tables/comments").getAsJsonArray();
        // The new comment is expected to be the last row of the comments table.
        JsonObject posted = stored.get(stored.size() - 1).getAsJsonObject();
        assertEquals("Shop", posted.get("commentable_type").getAsString());
        assertEquals("Nice fitting rooms", posted.get("text").getAsString());
    }

    @Test
    public void aShopsCommentListStopsSpinningWhenEmptyOrFailed() throws Exception {
        // Opened directly by intent, with no sign-in: target type 1 with id 3 loads
        // /shops/3/comments.json, the same path the fault below targets.
        CommentsOfShopActivity comments = start(CommentsOfShopActivity.class, new Intent()
                .putExtra("extra_comment_target_type", 1).putExtra("extra_comment_target_id", 3L)); // no comments
        PullToRefreshListView list = list(comments, R.id.comment_list);
        settle();
        // Both pulls must end with isRefreshing false: the first gets an empty answer and the
        // second a 500. In either case the spinner has to stop rather than keep running.
        pull(list, true);
        settle();
        assertFalse(list.isRefreshing());
        http("POST", "/__stub/faults?path=/shops/3/comments.json&status=500");
        pull(list, true);
        settle();
        assertFalse(list.isRefreshing());
    }

    @Test
    public void followedShopsComeFromTheMenuReloadOnResumeAndOpenAShop() throws Exception {
        signIn(2); // Bob follows Sweet Corner
        click(menu(), R.id.followed_shops_layout);
        // The intent the menu started is taken from the shadow and built through an
        // ActivityController, so the test can drive pause and resume later.
        ActivityController<ShopsOfFollowActivity> controller = Robolectric.buildActivity(ShopsOfFollowActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        ShopsOfFollowActivity shops = controller.get();
        waitForRows(list(shops, R.id.shop_list), "Sweet Corner");
        // This follow is added while the screen is open, so it only shows up if the list reloads
        // on resume.
        http("POST", "/shops/1/follow.json?user_token=" + app().getToken());
        controller.pause().resume();
        waitForRows(list(shops, R.id.shop_list), "Fashion House", "Sweet Corner");
        clickRow(list(shops, R.id.shop_list), 1);
        // -1 is the default, returned only when the started intent has no shop id.
        assertEquals(3L, next(ProductsOfShopActivity.class).getIntent().getLongExtra("extra_shop_id", -1));
    }

    @Test
    public void followedShopsLoadAgainAfterAFailureOrAnEmptyAnswer() throws Exception {
        signIn(2);
        // As set up, the load from setup meets the 500 and the first resume meets the empty body.
        // The list only appears after the second resume, so every resume has to issue a fresh
        // request instead of giving up after a failure.
        http("POST", "/__stub/faults?path=/users/2/shops/followings.json&status=500");
        ActivityController<ShopsOfFollowActivity> controller = Robolectric.buildActivity(ShopsOfFollowActivity.class).setup();
        settle();
        http("POST", "/__stub/faults?path=/users/2/shops/followings.json&body=empty");
        controller.pause().resume();
        settle();
        controller.pause().resume();
        waitForRows(list(controller.get(), R.id.shop_list), "Sweet Corner");
    }

    @Test
    public void followedShopsAndFavouritesNeedALogin() throws Exception {
        // No signIn: as a guest, both menu entries lead to the login screen instead of their
        // lists. Following a menu entry closes the menu, so it is toggled open again before the
        // second click.
        HomeActivity home = menu();
        click(home, R.id.followed_shops_layout);
        next(UserLoginActivity.class);
        home.slidingMenu.toggle();
        click(home, R.id.favorite_products_layout);
        next(UserLoginActivity.class);
    }

    @Test
    public void aProductFavouritedOnItsPageIsAmongTheFavourites() throws Exception {
        signIn(1);
        ProductDetailActivity detail = start(ProductDetailActivity.class, new Intent().putExtra("extra_product_id", 4L));
        waitFor(() -> "Chocolate cake".equals(text(detail, R.id.product_name)));
        click(detail, R.id.footer_btn_favorite);
        // Waiting for the toast means the favourite is stored before the favourites list makes its
        // request.
        waitForToast(string(R.string.smg_toast_favorite_success));
        // menu() starts a fresh HomeActivity on top of the product screen.
        click(menu(), R.id.favorite_products_layout);
        ProductsOfFavoriteActivity favourites = next(ProductsOfFavoriteActivity.class);
        waitForRows(list(favourites, R.id.product_list), "Chocolate cake");
    }

    @Test
    public void myPraisedAndCommentedProductsSwitchWithTheButtons() throws Exception {
        signIn(2);
        click(menu(), R.id.commented_products_layout);
        ProductsOfCommentPraiseActivity mine = next(ProductsOfCommentPraiseActivity.class);
        // Praised-by-me is checked when the screen opens, so the first list shows praised
        // products. Switching to commented-by-me reloads a shorter list and changes the title.
        assertTrue(((android.widget.RadioButton) mine.findViewById(R.id.product_praise_by_me)).isChecked());
        waitForRows(list(mine, R.id.product_list), "Summer dress", "Chocolate cake");
        click(mine, R.id.product_comment_by_me);
        waitForRows(list(mine, R.id.product_list), "Summer dress");
        assertEquals(string(R.string.smg_product_comment_by_me), text(mine, R.id.center_title));
    }
}
