/*
 * Stores the pin view pager and its icon page indicator, both found by id in the given source, on
 * the activity, failing if either is absent; reset clears both fields.
 */
package com.dalvadex.android.activity;

import butterknife.ButterKnife;

import com.jfeinstein.jazzyviewpager.JazzyViewPager;
import com.dalvadex.android.R;
import com.viewpagerindicator.IconPageIndicator;

public class PinActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dalvadex.android.activity.PinActivity target, Object source) {
    target.viewPager = (JazzyViewPager) finder.findRequiredView(source, R.id.pin_pager, "field 'mPinPager'");
    target.pageIndicator = (IconPageIndicator) finder.findRequiredView(source, R.id.pin_page_indicator, "field 'mPinPageIndicator'");
  }

  public static void reset(com.dalvadex.android.activity.PinActivity target) {
    target.viewPager = null;
    target.pageIndicator = null;
  }
}
