/*
 * Binds SettingsActivity's views and click handlers from the given finder and source: inject fills
 * the three view fields and attaches debounced click listeners to four settings rows that call
 * back into the activity, and reset nulls the fields again. inject needs the activity's layout to
 * be set first, because findRequiredView fails on a view it cannot find, and the quoted text names
 * the field or method in that error.
 */
package com.dalvadex.android.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvadex.android.R;

public class SettingsActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SettingsActivity target, Object source) {
    target.rootLayout = (FrameLayout) finder.findRequiredView(source, R.id.settings_root_layout, "field 'mRootLayout'");
    target.hasUpdateView = (TextView) finder.findRequiredView(source, R.id.settings_check_update_new, "field 'mHasUpdate'");
    target.currentVersionView = (TextView) finder.findRequiredView(source, R.id.settings_current_version, "field 'mCurrentVersion'");
    finder.findRequiredView(source, R.id.settings_about_layout, "method 'onAbout'").setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.openAbout();
        }
      });
    finder.findRequiredView(source, R.id.settings_clear_cache_layout, "method 'onClearCache'").setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          // Shows the confirmation popup anchored on the tapped row and dims the screen at the
          // same time; the dialog's cancel handler in SettingsActivity removes the dim.
          target.clearCacheDialog.show(v);
          target.setOverlayDimmed(true);
        }
      });
    finder.findRequiredView(source, R.id.settings_feedback_layout, "method 'onFeedback'").setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.openFeedback();
        }
      });
    finder.findRequiredView(source, R.id.settings_check_update_layout, "method 'onCheckUpdateByUser'").setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.checkUpdateByUser();
        }
      });
  }

  /**
   * Only the three fields are cleared; the click listeners set by inject stay on their views.
   */
  public static void reset(SettingsActivity target) {
    target.rootLayout = null;
    target.hasUpdateView = null;
    target.currentVersionView = null;
  }
}
