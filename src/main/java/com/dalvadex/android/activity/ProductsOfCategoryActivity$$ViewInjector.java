/*
 * Binds the two views ProductsOfCategoryActivity needs to its package-level fields, and clears
 * them again. inject looks each one up by id in the given source, and reset sets both to null.
 */
package com.dalvadex.android.activity;

import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.dalvadex.android.R;

public class ProductsOfCategoryActivity$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, ProductsOfCategoryActivity target, Object source)
    {
        // findRequiredView fails when the id is absent from the source. The quoted text is the
        // description ButterKnife puts in that error.
        target.orderByGroup = (RadioGroup)finder.findRequiredView(source, R.id.order_by_group, "field 'mOrderByGroup'");
        target.loadingAnchor = finder.findRequiredView(source, R.id.product_list_top, "field 'mLoadingAnchor'");
    }

    public static void reset(ProductsOfCategoryActivity target)
    {
        target.orderByGroup = null;
        target.loadingAnchor = null;
    }
}
