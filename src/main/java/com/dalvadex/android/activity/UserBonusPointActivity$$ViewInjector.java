/*
 * Looks up the bonus point activity's value label and rule web view by id and stores them on its
 * fields; reset sets both fields back to null.
 */
package com.dalvadex.android.activity;

import android.webkit.WebView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvadex.android.R;

public class UserBonusPointActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserBonusPointActivity target, Object source) {
    // findRequiredView fails when the id is missing from the layout, so inject only works after
    // setContentView; the quoted text names the field in that error.
    target.bonusPointValue = (TextView) finder.findRequiredView(source, R.id.bonus_point_value, "field 'mBonusPointValue'");
    target.bonusPointRule = (WebView) finder.findRequiredView(source, R.id.bonus_point_rule, "field 'mBonusPointRule'");
  }

  public static void reset(UserBonusPointActivity target) {
    target.bonusPointValue = null;
    target.bonusPointRule = null;
  }
}
