/*
 * Shows the signed-in user's bonus point total and loads the bonus rules page into a web view.
 * onCreate sets the layout, lets the injector fill the two view fields, and configures the web
 * view. It then posts the page load through a handler. The progress dialog shown just before
 * loading is dismissed by the web view client once the page finishes.
 */
package com.dalvadex.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvadex.android.R;

public class UserBonusPointActivity extends GenericTitlebarBaseActivity {

    TextView bonusPointValue;
    WebView bonusPointRule;

    private Handler handler = new Handler();

    /**
     * The client must be attached before loadUrl runs, or the dialog opened in the posted runnable
     * would never be dismissed.
     */
    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            dismissProgressDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smg_activity_user_bonus_point);
        ButterKnife.inject(this);

        showTitle(R.string.smg_profile_bonus_point);

        // These settings fit the rules page to the screen width with zoom turned off. The wide
        // viewport and overview mode together zoom out to the page's full width.
        bonusPointRule.getSettings().setJavaScriptEnabled(true);
        bonusPointRule.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        bonusPointRule.getSettings().setBuiltInZoomControls(false);
        bonusPointRule.getSettings().setSupportZoom(false);
        bonusPointRule.getSettings().setUseWideViewPort(true);
        bonusPointRule.getSettings().setLoadWithOverviewMode(true);
        bonusPointRule.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        bonusPointRule.setWebViewClient(webViewClient);

        // The bonus count is shown as its decimal string, so 120 shows as "120".
        bonusPointValue.setText(String.valueOf(getCurrentUser().bonus));

        // Posting moves the dialog and the load to a later pass of the main looper, after onCreate
        // has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showProgressDialog(R.string.smg_progress_loading);
                bonusPointRule.loadUrl("https://p.bonuspoints.example/bonus/rules");
            }
        });
    }
}
