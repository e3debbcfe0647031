package com.dalvadex.android;

import android.webkit.WebView;
import android.widget.PopupWindow;

import com.dalvadex.android.activity.GenericWebActivity;
import com.dalvadex.android.activity.HomeActivity;
import com.dalvadex.android.activity.ProductsOfCategoryActivity;
import com.dalvadex.android.activity.SelectMallActivity;
import com.dalvadex.android.activity.SettingsAboutActivity;
import com.dalvadex.android.activity.SettingsActivity;
import com.dalvadex.android.activity.SettingsFeedbackActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;
import com.umeng.update.UmengUpdateAgent;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import android.content.Intent;
import android.view.View;

import jakarta.mail.internet.MimeMessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {
    private GreenMail smtp;

    @After
    public void stopMail() {
        UmengUpdateAgent.setServerVersion(null);
        if (smtp != null) {
            smtp.stop();
        }
    }

    private SettingsActivity settings() {
        HomeActivity home = start(HomeActivity.class, null);
        home.slidingMenu.toggle();
        click(home, R.id.settings_layout);
        try {
            return next(SettingsActivity.class);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aMallIsPickedLimitsTheProductsAndIsCleared() throws Exception {
        click(start(HomeActivity.class, null), R.id.home_select_mall);
        SelectMallActivity select = next(SelectMallActivity.class);
        PullToRefreshListView malls = (PullToRefreshListView) select.findViewById(R.id.select_mall_list);
        waitForRows(malls, "All malls in Shanghai", "Grand Plaza", "Riverside Mall");
        assertEquals(string(R.string.smg_select_mall_recommend), text(select, R.id.select_mall_tip));
        type(select, R.id.search_input, "river");
        waitForRows(malls, "All malls in Shanghai", "Riverside Mall");
        assertEquals(string(R.string.smg_select_mall_search_results, "Shanghai"), text(select, R.id.select_mall_tip));
        clickRow(malls, 1);
        waitFor(() -> select.isFinishing());
        assertEquals("Riverside Mall", app().mall.name);
        assertEquals(2, app().getPreferences().getLong("selected_mall_id", -1));
        ProductsOfCategoryActivity food = start(ProductsOfCategoryActivity.class, new Intent()
                .putExtra("extra_category_id", 12L).putExtra("extra_category_name", "Food"));
        waitForRows((PullToRefreshListView) food.findViewById(R.id.product_list), "Chocolate cake");

        SelectMallActivity again = start(SelectMallActivity.class, null);
        PullToRefreshListView list = (PullToRefreshListView) again.findViewById(R.id.select_mall_list);
        waitFor(() -> rows(list).size() == 3);
        clickRow(list, 0);
        assertEquals(null, app().mall);
        assertEquals(-1, app().getPreferences().getLong("selected_mall_id", -1));
    }

    @Test
    public void settingsShowTheVersionClearTheCacheAndCheckForUpdates() throws Exception {
        SettingsActivity settings = settings();
        assertEquals(string(R.string.smg_settings_current_version, "1.0"), text(settings, R.id.settings_current_version));
        waitFor(() -> true);
        assertEquals(View.GONE, settings.findViewById(R.id.settings_check_update_new).getVisibility());
        click(settings, R.id.settings_check_update_layout);
        waitForToast(string(R.string.smg_toast_check_update_already_latest));
        click(settings, R.id.settings_clear_cache_layout);
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        dialog.getContentView().findViewById(R.id.dialog_confirm_btn).performClick();
        waitForToast(string(R.string.smg_toast_clear_cache_success));

        UmengUpdateAgent.setServerVersion("1.1");
        SettingsActivity again = start(SettingsActivity.class, null);
        waitFor(() -> again.findViewById(R.id.settings_check_update_new).getVisibility() == View.VISIBLE);
    }

    @Test
    public void aboutShowsTheVersionAndOpensThePrivacyPolicy() throws Exception {
        click(settings(), R.id.settings_about_layout);
        SettingsAboutActivity about = next(SettingsAboutActivity.class);
        assertEquals("Mall Guide v1.0", text(about, R.id.about_app_name_version));
        click(about, R.id.about_app_privacy_policy);
        GenericWebActivity web = next(GenericWebActivity.class);
        assertEquals(string(R.string.smg_settings_privacy_policy_title), text(web, R.id.center_title));
        waitFor(() -> shadowOf((WebView) web.findViewById(R.id.web_page)).getLastLoadedUrl() != null);
        assertEquals("http://p.mallguide.example/privacypolicy", shadowOf((WebView) web.findViewById(R.id.web_page)).getLastLoadedUrl());
    }

    @Test
    public void feedbackIsMailedAndBlankTextRefused() throws Exception {
        smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
        smtp.start();
        smtp.setUser("feedback_sender@mail.example", "feedback_sender@mail.example", "YOUR_MAIL_PASSWORD");
        System.setProperty("smg.smtp.host", "127.0.0.1");
        System.setProperty("smg.smtp.port", String.valueOf(smtp.getSmtp().getPort()));
        click(settings(), R.id.settings_feedback_layout);
        SettingsFeedbackActivity feedback = next(SettingsFeedbackActivity.class);
        type(feedback, R.id.feedback_content, "   ");
        click(feedback, R.id.feedback_submit_btn);
        waitForToast(string(R.string.smg_toast_input_content_empty));
        type(feedback, R.id.feedback_content, "Love the mall maps");
        click(feedback, R.id.feedback_submit_btn);
        waitForToast(string(R.string.smg_toast_feedback_success));
        MimeMessage[] received = smtp.getReceivedMessages();
        assertEquals(1, received.length);
        assertEquals("Love the mall maps", GreenMailUtil.getBody(received[0]).trim());
        assertEquals("support@company.example", received[0].getAllRecipients()[0].toString());
        assertTrue(received[0].getSubject().startsWith(string(R.string.smg_settings_feedback) + " uid["));
    }

    @Test
    public void aFailedSendKeepsTheText() throws Exception {
        System.setProperty("smg.smtp.host", "127.0.0.1");
        System.setProperty("smg.smtp.port", "1"); // nothing listens there
        SettingsFeedbackActivity feedback = start(SettingsFeedbackActivity.class, null);
        type(feedback, R.id.feedback_content, "Please add parking info");
        click(feedback, R.id.feedback_submit_btn);
        waitForToast(string(R.string.smg_toast_feedback_failure));
        assertEquals("Please add parking info", text(feedback, R.id.feedback_content));
    }
}
