/*
 * Tests the product detail screen and everything reached from it: the shop or mall link, calling
 * the shop, praise and favourite, comments, complaints, the picture viewer and sharing, plus
 * sharing the app from the home menu. open starts the detail screen and waits until the shop name
 * is filled, which marks the product's answer as shown. Several tests inject delays or errors
 * through the stub's faults endpoint, or rewrite stored rows, and then check both the screen and
 * the stub's tables. The sharing tests read the lists on WXAPIFactory, WeiboShareSDK, Tencent and
 * UMSocialService that record what was sent.
 */
package com.dalvadex.android;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvadex.android.activity.CommentsOfProductActivity;
import com.dalvadex.android.activity.ComplaintActivity;
import com.dalvadex.android.activity.HomeActivity;
import com.dalvadex.android.activity.PinActivity;
import com.dalvadex.android.activity.ProductDetailActivity;
import com.dalvadex.android.activity.ProductsOfCityActivity;
import com.dalvadex.android.activity.ProductsOfMallActivity;
import com.dalvadex.android.activity.ProductsOfShopActivity;
import com.dalvadex.android.activity.UserLoginActivity;
import com.google.gson.JsonArray;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;
import com.umeng.socialize.controller.UMSocialService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DetailTest extends AppTestBase {
    private ProductDetailActivity open(long id) throws Exception {
        ProductDetailActivity detail = start(ProductDetailActivity.class, new Intent().putExtra("extra_product_id", id));
        // The shop name is filled from the product's answer, so non-empty text means that answer
        // has been shown.
        waitFor(() -> text(detail, R.id.product_shop_name).length() > 0);
        return detail;
    }

    private PopupWindow latestPopup() {
        // Returns the most recently shown popup, so it must be called straight after the click
        // that opens one.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void detailShowsProductShopFirstCommentAndARecommendation() throws Exception {
        ProductDetailActivity detail = open(1);
        assertEquals("Summer dress", text(detail, R.id.product_name));
        assertEquals("¥199", text(detail, R.id.product_price));
        assertEquals("¥399", text(detail, R.id.product_reference_price));
        // The reference price is shown struck through, which is checked through the strike-through
        // bit of its paint flags.
        assertTrue((((TextView) detail.findViewById(R.id.product_reference_price)).getPaintFlags()
                & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
        // An end date more than seven days away shows the seven-plus-day string rather than a
        // count.
        assertEquals(string(R.string.smg_product_expired_in_7plus_day), text(detail, R.id.product_end_at));
        assertEquals("Light cotton dress", text(detail, R.id.product_desc));
        assertEquals("Grand Plaza 2F", text(detail, R.id.product_shop_address));
        assertEquals(View.VISIBLE, detail.findViewById(R.id.product_pin_page_indicator).getVisibility());
        waitFor(() -> "Runs a bit small".equals(text(detail, R.id.comment_content)));
        // The title counts all of the product's comments, which is 2 here, while only the first
        // comment is shown on the detail screen.
        assertEquals(string(R.string.smg_comment_section_title, 2), text(detail, R.id.product_comments_title));
        assertEquals("Alice", text(detail, R.id.comment_user_name));
        waitFor(() -> detail.findViewById(R.id.product_recommend_layout).getVisibility() == View.VISIBLE);
        waitForRows((PullToRefreshListView) detail.findViewById(R.id.product_list), "Wool coat");
    }

    @Test
    public void datesInAnotherFormatShowAsNotAvailable() throws Exception {
        // Rewrites the product's end and creation dates and the comment's date in a form the
        // screens don't show as a date, so each date field must fall back to the not-available
        // string.
        http("POST", "/__stub/rows/products?id=1&end_at=2030-01-01T00:00:00Z&created_at=2026-01-01T00:00:00Z");
        http("POST", "/__stub/rows/comments?id=2&created_at=2099-01-01T00:00:00Z");
        String notAvailable = string(R.string.smg_not_available_string);
        ProductDetailActivity detail = open(1);
        assertEquals(notAvailable, text(detail, R.id.product_end_at));
        waitFor(() -> "Runs a bit small".equals(text(detail, R.id.comment_content)));
        assertEquals(notAvailable, text(detail, R.id.comment_date));
        PullToRefreshListView list = (PullToRefreshListView) start(ProductsOfCityActivity.class, null)
                .findViewById(R.id.product_list);
        waitFor(() -> rows(list).contains("Summer dress"));
        ListView rows = list.getRefreshableView();
        // The row position is the product's index among the named rows plus the header count, so
        // the product's own row is built.
        View row = rows.getAdapter().getView(rows.getHeaderViewsCount() + rows(list).indexOf("Summer dress"), null, rows);
        assertEquals(string(R.string.smg_product_list_created_at, notAvailable), text(row, R.id.product_created_at));
    }

    @Test
    public void beforeTheProductArrivesAllCommentsWaitAndAReportCanBeMade() throws Exception {
        signIn(1);
        // Only the product's answer is held back, by 2.5 s, so the comments and the report button
        // can be used before the product arrives.
        http("POST", "/__stub/faults?path=/products/1.json&delay=2500");
        ProductDetailActivity detail = start(ProductDetailActivity.class, new Intent().putExtra("extra_product_id", 1L));
        waitFor(() -> detail.findViewById(R.id.product_comment_first).getVisibility() == View.VISIBLE);
        click(detail, R.id.product_comments_layout);
        // Before the product arrives, tapping the comments section opens nothing, so the
        // started-activity queue stays empty.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        detail.getSupportActionBar().getCustomView().findViewById(R.id.right_btn).performClick();
        latestPopup().getContentView().findViewById(R.id.complaint_btn).performClick();
        // A complaint can already be made at this point, with the product id taken from the
        // screen's intent.
        assertEquals(1L, next(ComplaintActivity.class).getIntent().getLongExtra("extra_complaintable_id", -1));
        waitFor(() -> text(detail, R.id.product_name).equals("Summer dress"));
        // Once the product is shown, the same tap opens the comments screen.
        click(detail, R.id.product_comments_layout);
        next(CommentsOfProductActivity.class);
    }

    @Test
    public void theShopOpensAsAShopOrAsAMall() throws Exception {
        click(open(1), R.id.product_shop_enter);
        assertEquals(1L, next(ProductsOfShopActivity.class).getIntent().getLongExtra("extra_shop_id", -1));
        // Product 3's shop entry opens a mall, mall 1, and the mall screen then lists five
        // products.
        click(open(3), R.id.product_shop_enter);
        ProductsOfMallActivity mall = next(ProductsOfMallActivity.class);
        assertEquals(1L, mall.getIntent().getLongExtra("extra_mall_id", -1));
        waitFor(() -> rows((PullToRefreshListView) mall.findViewById(R.id.product_list)).size() == 5);
    }

    @Test
    public void callingTheShopAsksFirstAndNeedsAPhone() throws Exception {
        ProductDetailActivity detail = open(1);
        click(detail, R.id.product_shop_tel);
        PopupWindow dialog = latestPopup();
        // Tapping the phone number first shows a confirmation popup whose message contains the
        // shop's number.
        assertTrue(dialog.isShowing());
        assertEquals(string(R.string.smg_shop_call_dialog_message, "021-12345678"),
                ((TextView) dialog.getContentView().findViewById(R.id.dialog_message)).getText().toString());
        dialog.getContentView().findViewById(R.id.dialog_confirm_btn).performClick();
        // next is not used here because the call intent names no component; the test reads the raw
        // intent instead.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:021-12345678"), call.getData());
        // Product 5's shop has no number, so a toast appears instead of the popup.
        click(open(5), R.id.product_shop_tel);
        waitForToast(string(R.string.smg_toast_shop_no_tel));
    }

    @Test
    public void praiseAndFavouriteFollowTheServer() throws Exception {
        signIn(2); // Bob praised product 1
        ProductDetailActivity detail = open(1);
        final ImageButton praise = (ImageButton) detail.findViewById(R.id.footer_btn_praise);
        // The dark icon appears once the signed-in user's earlier praise has loaded. The first
        // click withdraws it, so the count drops to 0 and the icon turns light; the second click
        // praises again.
        waitFor(() -> drawableOf(praise) == R.drawable.smg_footer_praise_dark);
        click(detail, R.id.footer_btn_praise);
        waitForToast(string(R.string.smg_toast_praise_cancel_success));
        assertEquals("0", text(detail, R.id.product_praise_count));
        assertEquals(R.drawable.smg_footer_praise_light, drawableOf(praise));
        click(detail, R.id.footer_btn_praise);
        waitForToast(string(R.string.smg_toast_praise_success));
        assertEquals("1", text(detail, R.id.product_praise_count));

        final ImageButton favourite = (ImageButton) detail.findViewById(R.id.footer_btn_favorite);
        click(detail, R.id.footer_btn_favorite);
        waitForToast(string(R.string.smg_toast_favorite_success));
        assertEquals(R.drawable.smg_footer_favorite_dark, drawableOf(favourite));
        // The follows table holds one row besides this favourite, so adding it makes 2 and
        // removing it makes 1.
        assertEquals(2, http("GET", "/__stub/tables/follows").getAsJsonArray().size());
        click(detail, R.id.footer_btn_favorite);
        waitForToast(string(R.string.smg_toast_unfavorite_success));
        assertEquals(1, http("GET", "/__stub/tables/follows").getAsJsonArray().size());
    }

    @Test
    public void favouriteNeedsALogin() throws Exception {
        ProductDetailActivity detail = open(1);
        click(detail, R.id.footer_btn_favorite);
        // Without signIn, favourite leads to the log-in screen; next fails if any other screen is
        // opened.
        next(UserLoginActivity.class);
    }

    @Test
    public void allCommentsPageInAndAPostedCommentShows() throws Exception {
        String token = tokenOf(1);
        // Adds 20 comments by user 1 through the server, so product 1 has 22 including its two
        // seeded comments.
        for (int i = 1; i <= 20; i++) {
            http("POST", "/comments.json?commentable_type=Product&commentable_id=1&text=Note%20" + i + "&user_token=" + token);
        }
        signIn(2);
        ProductDetailActivity detail = open(1);
        waitFor(() -> text(detail, R.id.product_comments_title).equals(string(R.string.smg_comment_section_title, 22)));
        click(detail, R.id.product_comments_layout);
        CommentsOfProductActivity comments = next(CommentsOfProductActivity.class);
        PullToRefreshListView list = (PullToRefreshListView) comments.findViewById(R.id.comment_list);
        // The adapter count is the comment count plus 2. The first page shows 20 comments, and
        // pulling up brings all 22.
        waitFor(() -> list.getRefreshableView().getAdapter().getCount() == 20 + 2);
        pull(list, false);
        waitFor(() -> list.getRefreshableView().getAdapter().getCount() == 22 + 2);

        click(comments, R.id.comment_send);
        // Sending with an empty text is refused with a toast.
        waitForToast(string(R.string.smg_toast_comment_invalid));
        ((EditText) comments.findViewById(R.id.comment_edit)).setText("Great price");
        click(comments, R.id.comment_send);
        waitForToast(string(R.string.smg_toast_comment_success));
        // The posted comment raises the title count from 22 to 23, and the last stored row holds
        // its text.
        waitFor(() -> text(comments, R.id.comments_title).equals(string(R.string.smg_comment_section_title, 23)));
        JsonArray stored = http("GET", "/__stub/tables/comments").getAsJsonArray();
        assertEquals("Great price", stored.get(stored.size() - 1).getAsJsonObject().get("text").getAsString());
    }

    @Test
    public void aFailedCommentsPageIsAskedForAgainAndALateOneIsDropped() throws Exception {
        String token = tokenOf(1);
        for (int i = 1; i <= 20; i++) {
            http("POST", "/comments.json?commentable_type=Product&commentable_id=1&text=Note%20" + i + "&user_token=" + token);
        }
        // Target type 0 with id 1 opens the comments of product 1 directly, without a detail
        // screen.
        Intent all = new Intent().putExtra("extra_comment_target_type", 0).putExtra("extra_comment_target_id", 1L);
        CommentsOfProductActivity comments = start(CommentsOfProductActivity.class, all);
        PullToRefreshListView list = (PullToRefreshListView) comments.findViewById(R.id.comment_list);
        waitFor(() -> list.getRefreshableView().getAdapter().getCount() == 20 + 2);
        // The next comments request fails with status 500. After the failed pull the list must
        // leave its refreshing state, so a second pull can load the remaining comments.
        http("POST", "/__stub/faults?path=/products/1/comments.json&status=500");
        pull(list, false);
        settle();
        assertFalse(list.isRefreshing());
        pull(list, false);
        waitFor(() -> list.getRefreshableView().getAdapter().getCount() == 22 + 2);

        // With the comments answer delayed 500 ms, a second comments screen is built and then
        // destroyed at once; settle lets the late answer arrive after the screen is gone, and the
        // test passes if handling it raises nothing.
        http("POST", "/__stub/faults?path=/products/1/comments.json&delay=500");
        Robolectric.buildActivity(CommentsOfProductActivity.class, all).setup().pause().stop().destroy();
        settle(); // the answer comes after the screen has gone
    }

    @Test
    public void aPinOpensThePictureViewerAtItsPlace() throws Exception {
        ProductDetailActivity detail = open(1);
        ViewPager pager = (ViewPager) detail.findViewById(R.id.product_pin_pager);
        // Waits until both pictures of product 1 are in the pager before choosing the second one.
        waitFor(() -> pager.getAdapter().getCount() == 2);
        pager.setCurrentItem(1);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // instantiateItem hands back the fragment for that position, whose view holds the picture
        // to tap.
        View second = ((android.support.v4.app.Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        second.findViewById(R.id.image).performClick();
        PinActivity pins = next(PinActivity.class);
        // a viewer already open below is brought back, with the screens above it closed
        assertTrue((pins.getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        ViewPager viewer = (ViewPager) pins.findViewById(R.id.pin_pager);
        assertEquals(2, viewer.getAdapter().getCount());
        // The viewer opens at the tapped picture, position 1 of 2.
        assertEquals(1, viewer.getCurrentItem());
        viewer.setCurrentItem(0);
        ((android.support.v4.app.Fragment) viewer.getAdapter().instantiateItem(viewer, 0)).getView()
                .findViewById(R.id.image).performClick();
        // Tapping a picture in the viewer closes it.
        assertTrue(pins.isFinishing());
    }

    @Test
    public void sharingHandsEachTargetTheProduct() throws Exception {
        // The controller is kept so that the Weibo result can be delivered to this screen through
        // newIntent further down.
        ActivityController<ProductDetailActivity> controller = Robolectric.buildActivity(ProductDetailActivity.class,
                new Intent().putExtra("extra_product_id", 1L)).setup();
        ProductDetailActivity detail = controller.get();
        waitFor(() -> text(detail, R.id.product_shop_name).length() > 0);
        String url = "http://p.app.example/products/1";
        click(detail, R.id.footer_btn_share);
        latestPopup().getContentView().findViewById(R.id.share_wx_timeline).performClick();
        // The request just sent is the last one recorded, and it carries the shop name as title
        // and the product name as description.
        SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.sent.get(WXAPIFactory.sent.size() - 1);
        assertEquals("Fashion House", wx.message.title);
        assertEquals("Summer dress", wx.message.description);
        assertEquals(url, ((WXWebpageObject) wx.message.mediaObject).webpageUrl);
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, wx.scene);

        click(detail, R.id.footer_btn_share);
        latestPopup().getContentView().findViewById(R.id.share_weibo).performClick();
        assertEquals("Fashion House Summer dress " + url, WeiboShareSDK.sent.get(WeiboShareSDK.sent.size() - 1).text);
        // The activity started for the Weibo share is delivered back to the detail screen as a new
        // intent, after which the success toast must show.
        controller.newIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        waitForToast(string(R.string.smg_share_success));

        click(detail, R.id.footer_btn_share);
        latestPopup().getContentView().findViewById(R.id.share_qq).performClick();
        Bundle qq = Tencent.shares.get(Tencent.shares.size() - 1);
        assertEquals(url, qq.getString("targetUrl"));

        click(detail, R.id.footer_btn_share);
        latestPopup().getContentView().findViewById(R.id.share_sms).performClick();
        Intent sms = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The SMS intent carries the shop name, product name and link as its body, and the same
        // text, prefixed, is recorded on the social service.
        assertEquals("Fashion House Summer dress " + url, sms.getStringExtra("sms_body"));
        assertEquals("SMS: Fashion House Summer dress " + url, UMSocialService.shared.get(UMSocialService.shared.size() - 1));
    }

    @Test
    public void theMenuSharesTheApp() throws Exception {
        HomeActivity home = start(HomeActivity.class, null);
        // Opens the sliding menu before its share entry is clicked.
        home.slidingMenu.toggle();
        click(home, R.id.share_to_friend_layout);
        latestPopup().getContentView().findViewById(R.id.share_wx_session).performClick();
        SendMessageToWX.Req wx = (SendMessageToWX.Req) WXAPIFactory.sent.get(WXAPIFactory.sent.size() - 1);
        assertEquals(string(R.string.smg_app_share_title), wx.message.title);
        assertEquals("http://app.example", ((WXWebpageObject) wx.message.mediaObject).webpageUrl);
        // The app share carries a non-empty thumbnail in addition to the title and link.
        assertTrue(wx.message.thumbData.length > 0);
        assertEquals(SendMessageToWX.Req.WXSceneSession, wx.scene);
    }

    @Test
    public void aComplaintIsSentForALoggedInUser() throws Exception {
        signIn(1);
        ProductDetailActivity detail = open(4);
        detail.getSupportActionBar().getCustomView().findViewById(R.id.right_btn).performClick();
        latestPopup().getContentView().findViewById(R.id.complaint_btn).performClick();
        ComplaintActivity complaint = next(ComplaintActivity.class);
        ((EditText) complaint.findViewById(R.id.complaint_content)).setText("  ");
        click(complaint, R.id.complaint_submit_btn);
        waitForToast(string(R.string.smg_toast_input_content_empty));
        ((EditText) complaint.findViewById(R.id.complaint_content)).setText("Wrong price");
        click(complaint, R.id.complaint_submit_btn);
        waitForToast(string(R.string.smg_toast_complaint_success));
        JsonArray stored = http("GET", "/__stub/tables/complaints").getAsJsonArray();
        assertEquals("Wrong price", stored.get(0).getAsJsonObject().get("text").getAsString());
        // The stored complaint refers to the product it was made from, product 4, by
        // complaintable_id.
        assertEquals(4, stored.get(0).getAsJsonObject().get("complaintable_id").getAsInt());
    }
}
