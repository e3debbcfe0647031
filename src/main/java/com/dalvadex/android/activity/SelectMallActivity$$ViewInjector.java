/*
 * Binds the mall-search tip text and the pull-to-refresh mall list into SelectMallActivity's
 * fields through required lookups, and reset sets both fields back to null. No click handlers are
 * wired here; the activity registers its own.
 */
package com.dalvadex.android.activity;

import android.widget.TextView;

import butterknife.ButterKnife;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dalvadex.android.R;

public class SelectMallActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, SelectMallActivity target, Object source) {
    target.searchTip = (TextView) finder.findRequiredView(source, R.id.select_mall_tip, "field 'mSearchTip'");
    target.mallList = (PullToRefreshListView) finder.findRequiredView(source, R.id.select_mall_list, "field 'mMallList'");
  }

  public static void reset(SelectMallActivity target) {
    target.searchTip = null;
    target.mallList = null;
  }
}
