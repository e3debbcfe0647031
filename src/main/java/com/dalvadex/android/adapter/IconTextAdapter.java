/*
 * Shows IconTextItem entries as icon-and-title cells inflated from one fixed grid item layout. The
 * two looked-up views are kept in an IconTextViewHolder tagged on each cell, so recycled cells
 * skip findViewById. The adapter starts with no items, and callers add them through ArrayAdapter.
 */
package com.dalvadex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvadex.android.R;

public class IconTextAdapter extends ArrayAdapter<IconTextItem> {

    private Context context;
    private int layoutResId;

    public IconTextAdapter(Context context, int viewResId) {
        super(context, 0);
        this.context = context;
        // The inflated layout is always this grid item, which must contain item_icon and
        // item_title.
        layoutResId = R.layout.smg_grid_item_icon_title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        IconTextViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);

            holder = new IconTextViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.item_icon);
            holder.title = (TextView) convertView.findViewById(R.id.item_title);

            convertView.setTag(holder);
        } else {
            holder = (IconTextViewHolder) convertView.getTag();
        }

        // A Drawable set on the item takes precedence; otherwise its iconResId is used, which is 0
        // for items built from a title alone.
        if (getItem(position).icon != null) {
            holder.icon.setImageDrawable(getItem(position).icon);
        } else {
            holder.icon.setImageResource(getItem(position).iconResId);
        }
        holder.title.setText(getItem(position).title);

        return convertView;
    }
}
