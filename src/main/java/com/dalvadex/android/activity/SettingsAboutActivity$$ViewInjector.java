/*
 * Binds the about screen's version text into SettingsAboutActivity, and makes the privacy-policy
 * row call openPrivacyPolicy through a debouncing click listener. reset clears only the text field
 * and leaves the click listener in place.
 */
package com.dalvadex.android.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvadex.android.R;

public class SettingsAboutActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SettingsAboutActivity target, Object source) {
    target.versionText = (TextView) finder.findRequiredView(source, R.id.about_app_name_version, "field 'mAppNameVersion'");
    finder.findRequiredView(source, R.id.about_app_privacy_policy, "method 'onLoadPrivacyPolicy'").setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.openPrivacyPolicy();
        }
      });
  }

  public static void reset(SettingsAboutActivity target) {
    target.versionText = null;
  }
}
