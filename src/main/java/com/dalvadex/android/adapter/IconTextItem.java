/*
 * Holds one row's title and its icon, given either as a Drawable or as a resource id that stays 0
 * when only a title is passed.
 */
package com.dalvadex.android.adapter;

import android.graphics.drawable.Drawable;

public class IconTextItem {
    public int iconResId;
    public Drawable icon;
    public String title;

    public IconTextItem(String title) {
        this.title = title;
    }

    public IconTextItem(String title, int iconResId) {
        this.title = title;
        this.iconResId = iconResId;
    }
}
