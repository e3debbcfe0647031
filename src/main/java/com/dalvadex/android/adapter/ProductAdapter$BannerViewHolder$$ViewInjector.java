/*
 * Binds a banner row's holder fields to the image, name, distance icon, distance and duration
 * views of an inflated row, and clears them in reset. ButterKnife makes inject fail if any of the
 * five ids is absent, naming the field with the quoted text. The layout given to ProductAdapter in
 * banner mode must therefore hold all five.
 */
package com.dalvadex.android.adapter;

import butterknife.ButterKnife;

import com.dalvadex.android.R;

public class ProductAdapter$BannerViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dalvadex.android.adapter.ProductAdapter.BannerViewHolder target, Object source) {
    target.image = (android.widget.ImageView) finder.findRequiredView(source, R.id.product_image, "field 'image'");
    target.name = (android.widget.TextView) finder.findRequiredView(source, R.id.product_name, "field 'name'");
    target.distanceIcon = (android.widget.ImageView) finder.findRequiredView(source, R.id.product_distance_icon, "field 'distanceIcon'");
    target.distance = (android.widget.TextView) finder.findRequiredView(source, R.id.product_distance, "field 'distance'");
    target.duration = (android.widget.TextView) finder.findRequiredView(source, R.id.product_duration, "field 'duration'");
  }

  /**
   * Drops all five references so the holder no longer keeps the row's views.
   */
  public static void reset(com.dalvadex.android.adapter.ProductAdapter.BannerViewHolder target) {
    target.image = null;
    target.name = null;
    target.distanceIcon = null;
    target.distance = null;
    target.duration = null;
  }
}
