/*
 * Keeps a row's icon and title views so adapters can rebind a recycled row without looking them up
 * again.
 */
package com.dalvadex.android.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class IconTextViewHolder {

    public ImageView icon;

    public TextView title;
}
