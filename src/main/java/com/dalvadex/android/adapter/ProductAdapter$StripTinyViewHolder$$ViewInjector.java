/*
 * Binds a tiny strip row's holder fields to the thumbnail, name, duration, shop name, distance
 * icon and distance views, and clears them in reset. Each view is required, so the layout used in
 * tiny strip mode must contain all six ids. The name, distance and distance icon ids are the same
 * ones the strip and banner rows use.
 */
package com.dalvadex.android.adapter;

import butterknife.ButterKnife;

import com.dalvadex.android.R;

public class ProductAdapter$StripTinyViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dalvadex.android.adapter.ProductAdapter.StripTinyViewHolder target, Object source) {
    target.thumb = (android.widget.ImageView) finder.findRequiredView(source, R.id.product_thumb, "field 'thumb'");
    target.name = (android.widget.TextView) finder.findRequiredView(source, R.id.product_name, "field 'name'");
    target.duration = (android.widget.TextView) finder.findRequiredView(source, R.id.product_duration, "field 'duration'");
    target.shopName = (android.widget.TextView) finder.findRequiredView(source, R.id.product_shopname, "field 'shopName'");
    target.distanceIcon = (android.widget.ImageView) finder.findRequiredView(source, R.id.product_distance_icon, "field 'distanceIcon'");
    target.distance = (android.widget.TextView) finder.findRequiredView(source, R.id.product_distance, "field 'distance'");
  }

  /**
   * Drops the six references so the holder no longer keeps the row's views.
   */
  public static void reset(com.dalvadex.android.adapter.ProductAdapter.StripTinyViewHolder target) {
    target.thumb = null;
    target.name = null;
    target.duration = null;
    target.shopName = null;
    target.distanceIcon = null;
    target.distance = null;
  }
}
