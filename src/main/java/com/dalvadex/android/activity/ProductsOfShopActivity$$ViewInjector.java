/*
 * Connects the shop header views found in source to the fields of a ProductsOfShopActivity, and
 * makes three tappable areas call its dialing, follow and comments methods. Every lookup is
 * required, so a layout without one of these ids makes inject fail, and the quoted description
 * names the binding that is missing. reset undoes only the field assignments.
 */
package com.dalvadex.android.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvadex.android.R;

public class ProductsOfShopActivity$$ViewInjector {
  /**
   * target is final because the three anonymous listeners below keep a reference to it and call
   * into it on each click.
   */
  public static void inject(ButterKnife.Finder finder, final ProductsOfShopActivity target, Object source) {
    target.rootLayout = (FrameLayout) finder.findRequiredView(source, R.id.shop_root_layout, "field 'mRootLayout'");
    target.shopPin = (ImageView) finder.findRequiredView(source, R.id.shop_pin, "field 'mShopPin'");
    target.shopNameText = (TextView) finder.findRequiredView(source, R.id.shop_name, "field 'mShopNameText'");
    target.shopAddressText = (TextView) finder.findRequiredView(source, R.id.shop_address, "field 'mShopAddressText'");
    target.shopDistanceText = (TextView) finder.findRequiredView(source, R.id.shop_distance, "field 'mShopDistanceText'");
    target.shopFollowText = (TextView) finder.findRequiredView(source, R.id.shop_follow_text, "field 'mShopFollowText'");
    target.shopFollowImgBtn = (ImageButton) finder.findRequiredView(source, R.id.shop_follow_imgbtn, "field 'mShopFollowImgBtn'");
    // The quoted description is used only when the lookup fails. On a click, the debouncing
    // listener passes the tapped view to openCallDialog, which shows the dialog anchored at that
    // view.
    finder.findRequiredView(source, R.id.shop_tel, "method 'onShopTel'").setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.openCallDialog(view);
        }
      });
    // Each tap on the follow area toggles the follow state through doFollow.
    finder.findRequiredView(source, R.id.shop_follow_layout, "method 'onShopFollow'").setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.doFollow(view);
        }
      });
    // openComments takes no view argument, so the tapped view is not passed on.
    finder.findRequiredView(source, R.id.shop_comment_layout, "method 'onShopComments'").setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view
        ) {
          target.openComments();
        }
      });
  }

  /**
   * The click listeners set in inject stay attached to their views; only the seven view fields go
   * back to null.
   */
  public static void reset(ProductsOfShopActivity target) {
    target.rootLayout = null;
    target.shopPin = null;
    target.shopNameText = null;
    target.shopAddressText = null;
    target.shopDistanceText = null;
    target.shopFollowText = null;
    target.shopFollowImgBtn = null;
  }
}
