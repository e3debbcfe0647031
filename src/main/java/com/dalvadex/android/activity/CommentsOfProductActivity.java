/*
 * Shows every comment on one product beneath a header with the shop name, product name and like
 * count, all read from intent extras. It also lets the user open that shop's product list. It
 * reuses the base comment list and footer, supplying its own layout through setContentLayout.
 */
package com.dalvadex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.dalvadex.android.R;
import com.dalvadex.android.util.SystemUtils;

public class CommentsOfProductActivity extends CommentListBaseActivity
{
	TextView mShopNameText;
	TextView mProductNameText;
    TextView   mPraiseCountText;

	private String productName;
    private int productLikesCount;
	private long shopId;
	private String shopName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base onCreate calls the overridden setContentLayout, so the header views exist
		// before ButterKnife.inject binds them.
		super.onCreate(savedInstanceState);
		showTitle(R.string.smg_comment_all);
		ButterKnife.inject(this);
		
		Intent intent = getIntent();
		if (intent != null) {
			productName = intent.getStringExtra("extra_product_name");
            productLikesCount = intent.getIntExtra("extra_product_likes_count", 0);
			shopId = intent.getLongExtra("extra_shop_id", -1);
			shopName = intent.getStringExtra("extra_shop_name");
			mShopNameText.setText(shopName);
			mProductNameText.setText(productName);
            // A missing likes extra shows as a count of 0 in the formatted string.
            mPraiseCountText.setText(getString(R.string.smg_comment_praise_count, productLikesCount));
		}
	}
    
	@Override
	protected final void setContentLayout() {
		setContentView(R.layout.smg_activity_comments_of_product);
	}
    
    /**
     * Passes the shop id and name on; they stay -1 and null if the launching intent lacked them.
     */
    public final void onEnterShop()
    {
    	Intent intent = new Intent();
		intent.putExtra("extra_shop_id", shopId);
		intent.putExtra("extra_shop_name", shopName);
		SystemUtils.startActivityClearTop(context, ProductsOfShopActivity.class, intent);
    }
}
