/*
 * Exercises settings and mall selection end to end against the stub backend. It covers picking and
 * clearing a mall, keyword search where only the latest answer counts, paging after a failed page,
 * the version, cache and update checks, the about and privacy screens, and mailed feedback.
 * Feedback goes to a GreenMail SMTPS server the test starts itself, with provider and
 * default-SSLContext changes around it. stopMail() undoes the SSLContext change and the fake
 * update version after every test, and settings() reaches SettingsActivity through the home
 * sliding menu.
 */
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

import java.security.Provider;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {
    private GreenMail smtp;
    private SSLContext defaultSsl;

    @After
    public void stopMail() throws Exception {
        // Cleared after every test so the 1.1 server version does not leak into the next one.
        UmengUpdateAgent.setServerVersion(null);
        // Only the feedback test sets smtp, and JUnit builds a new instance per test, so other
        // tests skip this. The default SSLContext is global to the JVM, so it must be put back.
        if (smtp != null) {
            smtp.stop();
            SSLContext.setDefault(defaultSsl);
        }
    }

    private SettingsActivity settings() {
        HomeActivity home = start(HomeActivity.class, null);
        home.slidingMenu.toggle();
        click(home, R.id.settings_layout);
        try {
            // next declares a checked exception; wrapping it keeps this helper free of a throws
            // clause.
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
        // The first row is the city-wide all-malls entry, so real malls begin at row 1.
        waitForRows(malls, "All malls in Shanghai", "Grand Plaza", "Riverside Mall");
        assertEquals(string(R.string.smg_select_mall_recommend), text(select, R.id.select_mall_tip));
        type(select, R.id.search_input, "river");
        // The all-malls row stays on top of search results, and the tip switches to the
        // search-results text naming the city.
        waitForRows(malls, "All malls in Shanghai", "Riverside Mall");
        assertEquals(string(R.string.smg_select_mall_search_results, "Shanghai"), text(select, R.id.select_mall_tip));
        // Row 1 is Riverside Mall, stored as mall 2 both in memory and in preferences.
        clickRow(malls, 1);
        waitFor(() -> select.isFinishing());
        assertEquals("Riverside Mall", app().mall.name);
        assertEquals(2, app().getPreferences().getLong("selected_mall_id", -1));
        ProductsOfCategoryActivity food = start(ProductsOfCategoryActivity.class, new Intent()
                .putExtra("extra_category_id", 12L).putExtra("extra_category_name", "Food"));
        // With that mall chosen, the Food category lists only Chocolate cake.
        waitForRows((PullToRefreshListView) food.findViewById(R.id.product_list), "Chocolate cake");

        SelectMallActivity again = start(SelectMallActivity.class, null);
        PullToRefreshListView list = (PullToRefreshListView) again.findViewById(R.id.select_mall_list);
        // Three rows: the all-malls row and the two seeded malls.
        waitFor(() -> rows(list).size() == 3);
        // Picking the all-malls row clears the mall and removes the stored id, so the -1 default
        // comes back.
        clickRow(list, 0);
        assertEquals(null, app().mall);
        assertEquals(-1, app().getPreferences().getLong("selected_mall_id", -1));
    }

    @Test
    public void onlyTheLastKeywordsMallsAreListed() throws Exception {
        SelectMallActivity select = start(SelectMallActivity.class, null);
        PullToRefreshListView malls = (PullToRefreshListView) select.findViewById(R.id.select_mall_list);
        waitForRows(malls, "All malls in Shanghai", "Grand Plaza", "Riverside Mall");
        // Both /malls.json answers are held back 500 ms, so the plaza and river searches are in
        // flight together.
        http("POST", "/__stub/faults?path=/malls.json&times=2&delay=500");
        type(select, R.id.search_input, "plaza");
        type(select, R.id.search_input, "river"); // typed on before the first answer
        settle();
        // Only the later keyword's malls may show, whichever answer lands last.
        assertEquals(Arrays.asList("All malls in Shanghai", "Riverside Mall"), rows(malls));
    }

    @Test
    public void theMallListPagesOnToTheLastMallAfterAFailedPage() throws Exception {
        // Nineteen added to the seeded two make 21 Shanghai malls; %20 is the URL-encoded space in
        // the names.
        for (int i = 1; i <= 19; i++) { // 21 malls in Shanghai, one more than a page
            http("POST", "/__stub/rows/malls?name=Mall%20" + i + "&city=Shanghai&online=true");
        }
        SelectMallActivity select = start(SelectMallActivity.class, null);
        PullToRefreshListView malls = (PullToRefreshListView) select.findViewById(R.id.select_mall_list);
        // One all-malls row plus a first page of 20.
        waitFor(() -> rows(malls).size() == 1 + 20);
        http("POST", "/__stub/faults?path=/malls.json&status=500");
        pull(malls, false);
        settle();
        // The failed page must end the refreshing state, or the second pull could not start.
        assertFalse(malls.isRefreshing());
        pull(malls, false);
        // The retry adds the 21st mall.
        waitFor(() -> rows(malls).size() == 1 + 21);
    }

    @Test
    public void settingsShowTheVersionClearTheCacheAndCheckForUpdates() throws Exception {
        SettingsActivity settings = settings();
        // The version text is formatted with 1.0.
        assertEquals(string(R.string.smg_settings_current_version, "1.0"), text(settings, R.id.settings_current_version));
        waitFor(() -> true);
        // No server version is set yet, so no new-version marker shows.
        assertEquals(View.GONE, settings.findViewById(R.id.settings_check_update_new).getVisibility());
        click(settings, R.id.settings_check_update_layout);
        waitForToast(string(R.string.smg_toast_check_update_already_latest));
        click(settings, R.id.settings_clear_cache_layout);
        PopupWindow dialog = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        dialog.getContentView().findViewById(R.id.dialog_confirm_btn).performClick();
        waitForToast(string(R.string.smg_toast_clear_cache_success));

        // With 1.1 on the server, a freshly started settings screen shows the marker.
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
        // The page loads asynchronously, so the URL is polled until it is set.
        waitFor(() -> shadowOf((WebView) web.findViewById(R.id.web_page)).getLastLoadedUrl() != null);
        assertEquals("http://p.mallguide.example/privacypolicy", shadowOf((WebView) web.findViewById(R.id.web_page)).getLastLoadedUrl());
    }

    @Test
    public void feedbackIsMailedAndBlankTextRefused() throws Exception {
        smtp = new GreenMail(ServerSetupTest.SMTPS.dynamicPort()); // SMTP over SSL, with its own certificate
        // GreenMail's server socket needs the JDK's own SSL, not the Conscrypt that Robolectric puts first
        Provider conscrypt = Security.getProvider("Conscrypt");
        Security.removeProvider("Conscrypt");
        try {
            smtp.start();
            SSLContext jdk = SSLContext.getInstance("TLS");
            jdk.init(null, null, null);
            jdk.createSSLEngine(); // the JDK's SSL sets itself up now, with the JDK's own EC curves
        } finally {
            // Position 1 is first in preference order, so Conscrypt is back in front once
            // GreenMail is up.
            Security.insertProviderAt(conscrypt, 1);
        }
        // The account password matches the one handed to the app below, so the login on the server
        // succeeds.
        smtp.setUser("feedback_sender@mail.example", "feedback_sender@mail.example", "secret-from-settings");
        // These properties point the app's feedback mail at this server's dynamically chosen port.
        System.setProperty("smg.smtp.host", "127.0.0.1");
        System.setProperty("smg.smtp.port", String.valueOf(smtp.getSmtps().getPort()));
        System.setProperty("smg.smtp.password", "secret-from-settings");
        // Kept so stopMail can put the JVM default back.
        defaultSsl = SSLContext.getDefault();
        SSLContext trusting = SSLContext.getInstance("TLS");
        trusting.init(null, new TrustManager[]{new X509TrustManager() {
            public void checkClientTrusted(X509Certificate[] chain, String type) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String type) {
            }

            public X509Certificate[] getAcceptedIssuers() {
                return new X509Certificate[0];
            }
        }}, null);
        SSLContext.setDefault(trusting); // GreenMail's certificate is its own
        click(settings(), R.id.settings_feedback_layout);
        SettingsFeedbackActivity feedback = next(SettingsFeedbackActivity.class);
        // Whitespace only counts as empty and is refused; the single received message later shows
        // nothing was sent for it.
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
        // The subject is the feedback title followed by a uid[ tag.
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
        // After a failed send, the typed text stays in the field.
        assertEquals("Please add parking info", text(feedback, R.id.feedback_content));
    }
}
