/*
 * Reuses the shared comment list screen and only sets the title from the intent extra
 * extra_shop_name, shown as empty text when absent.
 */
package com.dalvadex.android.activity;

import android.os.Bundle;

/**
 * All comments on a shop, with the footer to post one; the title is the shop's name.
 */
public class CommentsOfShopActivity extends CommentListBaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleView.setText(getIntent().getStringExtra("extra_shop_name"));
    }
}
