/*
 * Binds CommentsOfProductActivity's three text fields to views in its layout by id, and routes
 * clicks on the enter_shop view to onEnterShop; reset sets the fields back to null.
 */
package com.dalvadex.android.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvadex.android.R;

public class CommentsOfProductActivity$$ViewInjector
{
	public static void inject(ButterKnife.Finder finder, final CommentsOfProductActivity target, Object source)
	{
		target.mShopNameText = (TextView) finder.findRequiredView(source, R.id.shop_name, "field 'mShopNameText'");
		target.mProductNameText = (TextView) finder.findRequiredView(source, R.id.product_name, "field 'mProductNameText'");
        target.mPraiseCountText = (TextView) finder.findRequiredView(source, R.id.praise_count, "field 'mPraiseCountText'");
		// findRequiredView raises an error quoting the field or method description when the id is
		// missing from the layout. The debouncing listener ignores further clicks that arrive in
		// quick succession.
		finder.findRequiredView(source, R.id.enter_shop, "method 'onEnterShop'").setOnClickListener(new DebouncingOnClickListener()
				{
			@Override
			public final void doClick(View v)
			{
				target.onEnterShop();
			}
				});
	}

	public static void reset(CommentsOfProductActivity target)
	{
		target.mShopNameText = null;
		target.mProductNameText = null;
        target.mPraiseCountText = null;
	}
}
