/*
 * Binds a strip row's holder fields to eight views: thumbnail, name, distance icon, distance,
 * creation date, shop name, and the praise and comment counts; reset clears them again. Every
 * lookup is required, so the layout given to ProductAdapter in strip mode must contain all eight
 * ids. A missing one makes inject fail with an error that names the field from the quoted text.
 */
package com.dalvadex.android.adapter;

import butterknife.ButterKnife;

import com.dalvadex.android.R;

public class ProductAdapter$StripViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dalvadex.android.adapter.ProductAdapter.StripViewHolder target, Object source) {
    target.thumb = (android.widget.ImageView) finder.findRequiredView(source, R.id.product_thumb, "field 'thumb'");
    target.name = (android.widget.TextView) finder.findRequiredView(source, R.id.product_name, "field 'name'");
    target.distanceIcon = (android.widget.ImageView) finder.findRequiredView(source, R.id.product_distance_icon, "field 'distanceIcon'");
    target.distance = (android.widget.TextView) finder.findRequiredView(source, R.id.product_distance, "field 'distance'");
    target.createdAt = (android.widget.TextView) finder.findRequiredView(source, R.id.product_created_at, "field 'createdAt'");
    target.shopName = (android.widget.TextView) finder.findRequiredView(source, R.id.product_shopname, "field 'shopName'");
    target.praiseCount = (android.widget.TextView) finder.findRequiredView(source, R.id.product_praise_count, "field 'praiseCount'");
    target.commentCount = (android.widget.TextView) finder.findRequiredView(source, R.id.product_comment_count, "field 'commentCount'");
  }

  /**
   * Clears all eight references set by inject.
   */
  public static void reset(com.dalvadex.android.adapter.ProductAdapter.StripViewHolder target) {
    target.thumb = null;
    target.name = null;
    target.distanceIcon = null;
    target.distance = null;
    target.createdAt = null;
    target.shopName = null;
    target.praiseCount = null;
    target.commentCount = null;
  }
}
