/*
 * Binds the layout's views to ProductDetailActivity's fields and connects seven views to the
 * activity's click handlers. inject looks up each view by resource id through the given Finder,
 * casts it to the field's type and writes it straight onto the target, so those fields must be
 * visible to this class within the package. reset later nulls every field that inject assigned.
 * Click listeners are left on the views themselves, and views that only carry a listener get no
 * field at all.
 */
package com.dalvadex.android.activity;

import android.view.View;

import butterknife.ButterKnife;

import com.dalvadex.android.R;

/**
 * Holds only static members. ButterKnife finds it by the target class name plus the $$ViewInjector
 * suffix, then calls inject and later reset.
 */
public class ProductDetailActivity$$ViewInjector {
  /**
   * Each findRequiredView throws when the id is missing from source, and the message quotes the
   * description string. Every id used here must therefore exist in the layout the activity sets.
   * The target is final because the anonymous listeners below capture it and call back into it.
   */
  public static void inject(ButterKnife.Finder finder, final com.dalvadex.android.activity.ProductDetailActivity target, Object source) {
    target.mRootLayout = (android.widget.FrameLayout) finder.findRequiredView(source, R.id.product_detail_root_layout, "field 'mRootLayout'");
    target.mPinPager = (com.jfeinstein.jazzyviewpager.JazzyViewPager) finder.findRequiredView(source, R.id.product_pin_pager, "field 'mPinPager'");
    target.mPinPageIndicator = (com.viewpagerindicator.IconPageIndicator) finder.findRequiredView(source, R.id.product_pin_page_indicator, "field 'mPinPageIndicator'");
    target.mProductName = (android.widget.TextView) finder.findRequiredView(source, R.id.product_name, "field 'mProductName'");
    target.mProductPrice = (android.widget.TextView) finder.findRequiredView(source, R.id.product_price, "field 'mProductPrice'");
    target.mProductReferencePrice = (android.widget.TextView) finder.findRequiredView(source, R.id.product_reference_price, "field 'mProductReferencePrice'");
    target.mProductEndAt = (android.widget.TextView) finder.findRequiredView(source, R.id.product_end_at, "field 'mProductEndAt'");
    target.mProductPraiseCount = (android.widget.TextView) finder.findRequiredView(source, R.id.product_praise_count, "field 'mProductPraiseCount'");
    target.mProductCommentCount = (android.widget.TextView) finder.findRequiredView(source, R.id.product_comment_count, "field 'mProductCommentCount'");
    target.mProductDuration = (android.widget.TextView) finder.findRequiredView(source, R.id.product_duration, "field 'mProductDuration'");
    target.mProductDesc = (android.widget.TextView) finder.findRequiredView(source, R.id.product_desc, "field 'mProductDesc'");
    target.mProductShopName = (android.widget.TextView) finder.findRequiredView(source, R.id.product_shop_name, "field 'mProductShopName'");
    target.mProductShopAddress = (android.widget.TextView) finder.findRequiredView(source, R.id.product_shop_address, "field 'mProductShopAddress'");
    target.mProductShopDistance = (android.widget.TextView) finder.findRequiredView(source, R.id.product_shop_distance, "field 'mProductShopDistance'");
    target.mProductShopEnterLabel = (android.widget.TextView) finder.findRequiredView(source, R.id.product_shop_enter_label, "field 'mProductShopEnterLabel'");
    target.mProductCommentTitle = (android.widget.TextView) finder.findRequiredView(source, R.id.product_comments_title, "field 'mProductCommentTitle'");
    // No cast is needed because the field is declared as a plain View. It is only shown or hidden.
    target.mProductFirstCommentContainer = finder.findRequiredView(source, R.id.product_comment_first, "field 'mProductFirstCommentContainer'");
    // These four ids are looked up across the whole source, so they must resolve to the views
    // inside the first-comment container.
    target.mFirstCommentAuthorAvatar = (android.widget.ImageView) finder.findRequiredView(source, R.id.comment_user_avatar, "field 'mFirstCommentAuthorAvatar'");
    target.mFirstCommentAuthorName = (android.widget.TextView) finder.findRequiredView(source, R.id.comment_user_name, "field 'mFirstCommentAuthorName'");
    target.mFirstCommentCreatedAt = (android.widget.TextView) finder.findRequiredView(source, R.id.comment_date, "field 'mFirstCommentCreatedAt'");
    target.mFirstCommentContent = (android.widget.TextView) finder.findRequiredView(source, R.id.comment_content, "field 'mFirstCommentContent'");
    target.mRecommendLayout = finder.findRequiredView(source, R.id.product_recommend_layout, "field 'mRecommendLayout'");
    // A single local is reused for every clickable view. Where the activity needs the view later,
    // it is also stored in a field before its listener is set.
    View view;
    view = finder.findRequiredView(source, R.id.footer_btn_praise, "field 'mPraiseBtn' and method 'onPraise'");
    target.mPraiseBtn = (android.widget.ImageButton) view;
    // ButterKnife's debouncing listener drops a click that comes before the main thread has moved
    // past the previous one. A quick double tap on praise therefore sends one request, not two.
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public final void doClick(
          android.view.View v
        ) {
          target.doPraise();
        }
      });
    view = finder.findRequiredView(source, R.id.footer_btn_favorite, "field 'mFavoriteBtn' and method 'onFavorite'");
    target.mFavoriteBtn = (android.widget.ImageButton) view;
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public final void doClick(
          android.view.View v
        ) {
          target.doFavorite();
        }
      });
    // The shop entry and the views after it are bound for their click only. They get no field, so
    // reset has nothing to clear for them.
    view = finder.findRequiredView(source, R.id.product_shop_enter, "method 'onShopEnter'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public final void doClick(
          android.view.View v
        ) {
          target.openShop();
        }
      });
    view = finder.findRequiredView(source, R.id.product_shop_tel, "method 'onShopTel'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public final void doClick(
          android.view.View v
        ) {
          // callTel and onShare take the clicked view because they use it as the anchor for the
          // dialog or popup they open.
          target.callTel(v);
        }
      });
    view = finder.findRequiredView(source, R.id.product_comments_layout, "method 'onShowAllComments'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public final void doClick(
          android.view.View v
        ) {
          target.openAllComments();
        }
      });
    view = finder.findRequiredView(source, R.id.footer_btn_comment, "method 'onComment'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public final void doClick(
          android.view.View v
        ) {
          target.onComment();
        }
      });
    view = finder.findRequiredView(source, R.id.footer_btn_share, "method 'onShare'");
    view.setOnClickListener(
      new butterknife.internal.DebouncingOnClickListener() {
        @Override
        public final void doClick(
          android.view.View v
        ) {
          target.onShare(v);
        }
      });
  }

  /**
   * Drops the target's references to its views by nulling all 24 fields that inject set. The click
   * listeners stay attached to the views.
   */
  public static void reset(com.dalvadex.android.activity.ProductDetailActivity target) {
    target.mRootLayout = null;
    target.mPinPager = null;
    target.mPinPageIndicator = null;
    target.mProductName = null;
    target.mProductPrice = null;
    target.mProductReferencePrice = null;
    target.mProductEndAt = null;
    target.mProductPraiseCount = null;
    target.mProductCommentCount = null;
    target.mProductDuration = null;
    target.mProductDesc = null;
    target.mProductShopName = null;
    target.mProductShopAddress = null;
    target.mProductShopDistance = null;
    target.mProductShopEnterLabel = null;
    target.mProductCommentTitle = null;
    target.mProductFirstCommentContainer = null;
    target.mFirstCommentAuthorAvatar = null;
    target.mFirstCommentAuthorName = null;
    target.mFirstCommentCreatedAt = null;
    target.mFirstCommentContent = null;
    target.mRecommendLayout = null;
    target.mPraiseBtn = null;
    target.mFavoriteBtn = null;
  }
}
