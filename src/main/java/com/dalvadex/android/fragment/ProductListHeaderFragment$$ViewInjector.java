/*
 * Binds the header fragment's views from the source view and routes taps on the two selector
 * layouts to the fragment's handlers, while reset drops the view references again. inject must run
 * after the header layout is inflated, because each lookup is required and fails on a missing id.
 */
package com.dalvadex.android.fragment;

import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvadex.android.R;

// Injector for com.dalvadex.android.fragment.ProductListHeaderFragment
public class ProductListHeaderFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dalvadex.android.fragment.ProductListHeaderFragment target, Object source) {
    View view;
    // findRequiredView throws when the id is absent and uses the quoted text to name the binding
    // in its message. The bottom separator becomes the anchor that both popups drop down from.
    view = finder.findRequiredView(source, R.id.header_separator_line_bottom, "field 'mDropDownAnchor'");
    target.dropDownAnchor = view;
    view = finder.findRequiredView(source, R.id.select_category_text, "field 'mCategoryText'");
    target.categoryText = (TextView) view;
    view = finder.findRequiredView(source, R.id.select_category_imgbtn, "field 'mCategoryImgBtn'");
    target.categoryImageButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.select_order_by_text, "field 'mOrderByText'");
    target.orderByText = (TextView) view;
    view = finder.findRequiredView(source, R.id.select_order_by_imgbtn, "field 'mOrderByImgBtn'");
    target.orderByImageButton = (ImageButton) view;
    view = finder.findRequiredView(source, R.id.select_category_layout, "method 'onPopupCategory'");
    // The debouncing listener drops further taps until the first one has been handled on the main
    // thread, so a quick double tap reaches onPopupCategory only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public final void doClick(
          View clicked
        ) {
          target.onPopupCategory(clicked);
        }
      });
    view = finder.findRequiredView(source, R.id.select_order_by_layout, "method 'onPopupOrderBy'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public final void doClick(
          View clicked
        ) {
          target.onPopupOrderBy(clicked);
        }
      });
  }

  /**
   * Only the five field references are set to null; the click listeners set in inject stay on
   * their views, which go away with the fragment's view.
   */
  public static void reset(com.dalvadex.android.fragment.ProductListHeaderFragment target) {
    target.dropDownAnchor = null;
    target.categoryText = null;
    target.categoryImageButton = null;
    target.orderByText = null;
    target.orderByImageButton = null;
  }
}
