/*
 * Renders Mall items into recycled rows inflated from the layout given to the constructor. The
 * list starts empty and is filled through ArrayAdapter's add methods.
 */
package com.dalvadex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.evlabex.smg.model.Mall;
import com.dalvadex.android.R;
import com.dalvadex.android.util.TextUtils;

/**
 * Mall rows: name, address and distance. Row ids are mall ids, so the "no mall limit" row
 * (id -1) is told apart from real malls.
 */
public class SelectMallAdapter extends ArrayAdapter<Mall> {
    private Context context;
    private int layoutResId;

    public SelectMallAdapter(Context context, int layoutResId) {
        super(context, layoutResId);
        this.context = context;
        this.layoutResId = layoutResId;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its old text, so every field below is rewritten on each call to
        // avoid showing the previous mall.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        }
        Mall item = getItem(position);
        ((TextView) convertView.findViewById(R.id.mall_name)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.mall_address)).setText(item.address);
        // The "no mall limit" row has no place, so it shows no distance.
        ((TextView) convertView.findViewById(R.id.mall_distance))
                .setText(item.id < 0 ? "" : TextUtils.formatDistance(context, item.distance));
        return convertView;
    }
}
