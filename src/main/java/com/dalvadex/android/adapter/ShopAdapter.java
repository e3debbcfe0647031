/*
 * Renders Shop items into recycled rows and loads each thumbnail through Picasso from the shop's
 * profile pin.
 */
package com.dalvadex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evlabex.smg.model.Shop;
import com.dalvadex.android.R;
import com.dalvadex.android.util.TextUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shop rows: picture, name, address, mall and distance. Row ids are shop ids.
 */
public class ShopAdapter extends ArrayAdapter<Shop> {
    private Context context;
    private int layoutResId;

    public ShopAdapter(Context context, int layoutResId, List<Shop> objects) {
        // ArrayAdapter shows this list object itself, so changes made through the caller's
        // reference need notifyDataSetChanged.
        super(context, layoutResId, objects);
        this.context = context;
        this.layoutResId = layoutResId;
    }

    @Override
    public long getItemId(int position) {
        return getItem(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
        }
        Shop item = getItem(position);
        ImageView thumb = (ImageView) convertView.findViewById(R.id.shop_thumb);
        // A shop without a profile pin gets the placeholder set directly, which also clears the
        // image a recycled row may still show.
        if (item.profile_pin_url != null) {
            // Picasso shows the placeholder until the thumbnail URL has loaded.
            Picasso.with(context).load(item.profile_pin_url.image_thumb).placeholder(R.drawable.smg_placeholder_img).into(thumb);
        } else {
            thumb.setImageResource(R.drawable.smg_placeholder_img);
        }
        ((TextView) convertView.findViewById(R.id.shop_name)).setText(item.name);
        ((TextView) convertView.findViewById(R.id.shop_address)).setText(item.address);
        ((TextView) convertView.findViewById(R.id.shop_mall_name)).setText(item.mall_name);
        ((TextView) convertView.findViewById(R.id.shop_distance)).setText(TextUtils.formatDistance(context, item.distance));
        return convertView;
    }
}
