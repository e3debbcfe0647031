/*
 * Binds the praise/comment radio group and the loading anchor to ProductsOfCommentPraiseActivity's
 * fields, and nulls them in reset.
 */
package com.dalvadex.android.activity;

import android.widget.RadioGroup;

import butterknife.ButterKnife;

import com.dalvadex.android.R;

public class ProductsOfCommentPraiseActivity$$ViewInjector
{
    public static void inject(ButterKnife.Finder finder, ProductsOfCommentPraiseActivity target, Object source)
    {
        // Fails through ButterKnife when the id is missing, with the quoted text as the
        // description.
        target.productByMeGroup = (RadioGroup)finder.findRequiredView(source, R.id.product_by_me_group, "field 'mProductByMeGroup'");
        target.loadingAnchor = finder.findRequiredView(source, R.id.product_list_top, "field 'mLoadingAnchor'");
    }

    public static void reset(ProductsOfCommentPraiseActivity target)
    {
        target.productByMeGroup = null;
        target.loadingAnchor = null;
    }
}
