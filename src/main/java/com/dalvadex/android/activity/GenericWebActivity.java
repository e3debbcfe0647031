/*
 * Shows a web page under a titled bar. onCreate reads the title resource and the url from the
 * launching intent, then sets the injected web view up for JavaScript, zoom and fit-to-width
 * layout, and posts the load. A progress dialog opens together with the load, and the page client
 * closes it when the page finishes.
 */
package com.dalvadex.android.activity;

import android.os.Bundle;
import android.os.Handler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.ButterKnife;

import com.dalvadex.android.R;
import com.dalvadex.android.util.Logger;

public class GenericWebActivity extends GenericTitlebarBaseActivity {

    WebView webView;

    /**
     * Fallback title, kept when the intent is null or carries no title extra.
     */
    private int titleResId = R.string.smg_app_name;
    String url;

    private Handler handler = new Handler();

    private WebViewClient pageClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);
            dismissProgressDialog();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            titleResId = getIntent().getIntExtra("extra_center_title_res", R.string.smg_app_name);
            url = getIntent().getStringExtra("extra_url");
            Logger.info("GenericWebActivity", "mUrl: " + url);
        }
        setContentView(R.layout.smg_layout_webview);
        // Injection must follow setContentView, because the web view is looked up in that layout.
        ButterKnife.inject(this);

        showTitle(titleResId);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebViewClient(pageClient);

        // Posting queues the dialog and the load on the main thread, so they run after onCreate
        // returns.
        handler.post(new Runnable() {
            @Override
            public void run() {
                showProgressDialog(R.string.smg_progress_loading);
                webView.loadUrl(url);
            }
        });
    }
}
