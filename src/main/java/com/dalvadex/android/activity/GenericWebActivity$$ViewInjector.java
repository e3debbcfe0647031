/*
 * Stores the web view found by id in the given source on the activity, failing if it is absent;
 * reset clears the field again.
 */
package com.dalvadex.android.activity;

import android.webkit.WebView;

import butterknife.ButterKnife;

import com.dalvadex.android.R;

public class GenericWebActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dalvadex.android.activity.GenericWebActivity target, Object source) {
    target.webView = (WebView) finder.findRequiredView(source, R.id.web_page, "field 'mWebView'");
  }

  public static void reset(com.dalvadex.android.activity.GenericWebActivity target) {
    target.webView = null;
  }
}
