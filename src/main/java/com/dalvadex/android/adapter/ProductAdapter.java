/*
 * Shows a list of products in one of three row styles chosen at construction: a full strip, a tiny
 * strip or a banner. getView dispatches on layoutMode to a bind method. That method inflates the
 * given layout when no recycled row is passed, keeps a holder of that style as the row's tag, and
 * fills it from the Product at that position. Because the tag is cast to the style's holder, the
 * layout and the mode must match and must stay the same for the adapter's whole life. Row ids
 * reported to the list are the products' own ids.
 */
package com.dalvadex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.evlabex.smg.model.Product;
import com.dalvadex.android.R;
import com.dalvadex.android.util.DateTimeUtils;
import com.dalvadex.android.util.Logger;
import com.dalvadex.android.util.TextUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class ProductAdapter extends ArrayAdapter<Product> {
    private Context context;
    private int layoutResId;
    // 0: strip, 1: tiny strip, 2: banner
    private int layoutMode = 0;

    /**
     * layoutResId must contain every view the chosen mode's holder requires; for example, mode 2
     * needs product_image, product_name, product_distance_icon, product_distance and
     * product_duration.
     */
    public ProductAdapter(Context context, int layoutResId, List<Product> objects, int layoutMode) {
        super(context, layoutResId, objects);
        this.context = context;
        this.layoutResId = layoutResId;
        this.layoutMode = layoutMode;
    }

    @Override
    public long getItemId(int position) {
        Product item = getItem(position);
        // The list sees the product id as each row's id.
        return item.id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (layoutMode == 0) {
            convertView = bindStripView(position, convertView, parent);
        } else if (layoutMode == 1) {
            convertView = bindStripTinyView(position, convertView, parent);
        } else if (layoutMode == 2) {
            convertView = bindBannerView(position, convertView, parent);
        } else {
            // An unknown mode only logs; the passed convertView, which may be null, is returned as
            // it came.
            Logger.error("ProductAdapter", "getView, invalid layout mode: " + layoutMode);
        }

        return convertView;
    }

    private View bindStripView(int position, View convertView, ViewGroup parent) {
        StripViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            holder = new StripViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // This tag was set here when the row was inflated, so it is always a StripViewHolder
            // as long as the mode never changes.
            holder = (StripViewHolder) convertView.getTag();
        }

        Product item = getItem(position);

        // A failure on any field is only logged. Fields after it keep the recycled row's earlier
        // values. A missing pin URL shows the placeholder and a missing name shows none.
        try {
            Picasso.with(context).load(item.profile_pin_url != null ? item.profile_pin_url.image_thumb : null)
                    .placeholder(R.drawable.smg_placeholder_img).into(holder.thumb);
            holder.name.setText(item.name != null ? item.name.trim() : null);

            String distance = TextUtils.formatDistance(context, item.distance);
            holder.distance.setText(distance);
            // Set on every bind, so a recycled row shows the icon again.
            holder.distanceIcon.setVisibility(distance.isEmpty() ? View.GONE : View.VISIBLE);

            // When end_at has passed, the expired suffix is appended after the formatted creation
            // text, so an expired product shows the created-at line followed by that suffix.
            if (DateTimeUtils.isExpired(item.end_at)) {
                holder.createdAt.setText(context.getString(R.string.smg_product_list_created_at, DateTimeUtils.formatDateString(context, item.created_at))
                        + context.getString(R.string.smg_product_list_expired_suffix));
            } else {
                holder.createdAt.setText(context.getString(R.string.smg_product_list_created_at, DateTimeUtils.formatDateString(context, item.created_at)));
            }

            holder.shopName.setText(item.shop_name);

            // String.valueOf is needed because setText with a bare int would look the number up as
            // a string resource id.
            holder.praiseCount.setText(String.valueOf(item.likes_count));
            holder.commentCount.setText(String.valueOf(item.comments_count));
        } catch (Exception ex) {
            Logger.warn("ProductAdapter", ex.toString());
        }
        return convertView;
    }

    /**
     * Fields stay package-private so the ViewInjector in the same package can assign them.
     */
    class StripViewHolder {
        ImageView thumb;

        TextView name;

        ImageView distanceIcon;

        TextView distance;

        TextView createdAt;

        TextView shopName;

        TextView praiseCount;

        TextView commentCount;

        public StripViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    private View bindStripTinyView(int position, View convertView, ViewGroup parent) {
        StripTinyViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            holder = new StripTinyViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Same tag rule as strip rows: in this mode the tag holds a StripTinyViewHolder.
            holder = (StripTinyViewHolder) convertView.getTag();
        }

        Product item = getItem(position);

        try {
            // Tiny strip rows load image_thumb, as strip rows do.
            Picasso.with(context).load(item.profile_pin_url != null ? item.profile_pin_url.image_thumb : null)
                    .placeholder(R.drawable.smg_placeholder_img).into(holder.thumb);

            holder.name.setText(item.name != null ? item.name.trim() : null);

            // Both dates go through formatDateWithDots and fill the two placeholders of
            // smg_product_duration, start first.
            holder.duration.setText(context.getString(R.string.smg_product_duration,
                    DateTimeUtils.formatDateWithDots(context, item.start_at),
                    DateTimeUtils.formatDateWithDots(context, item.end_at)));
            holder.shopName.setText(item.shop_name);

            String distance = TextUtils.formatDistance(context, item.distance);
            holder.distance.setText(distance);
            holder.distanceIcon.setVisibility(distance.isEmpty() ? View.GONE : View.VISIBLE);
        } catch (Exception ex) {
            Logger.warn("ProductAdapter", ex.toString());
        }

        return convertView;
    }

    /**
     * Package-private fields let its ViewInjector fill them; six views, all required.
     */
    class StripTinyViewHolder {
        ImageView thumb;

        TextView name;

        TextView duration;

        TextView shopName;

        ImageView distanceIcon;

        TextView distance;

        public StripTinyViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    private View bindBannerView(int position, View convertView, ViewGroup parent) {
        BannerViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            holder = new BannerViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (BannerViewHolder) convertView.getTag();
        }

        Product item = getItem(position);

        try {
            // Banner rows load image_medium in place of the image_thumb used by the strip styles.
            Picasso.with(context).load(item.profile_pin_url != null ? item.profile_pin_url.image_medium : null)
                    .placeholder(R.drawable.smg_placeholder_img).into(holder.image);

            holder.name.setText(item.name != null ? item.name.trim() : null);
            String distance = TextUtils.formatDistance(context, item.distance);
            holder.distance.setText(distance);
            holder.distanceIcon.setVisibility(distance.isEmpty() ? View.GONE : View.VISIBLE);

            // Same start-to-end duration text as tiny strip rows.
            holder.duration.setText(context.getString(R.string.smg_product_duration,
                    DateTimeUtils.formatDateWithDots(context, item.start_at),
                    DateTimeUtils.formatDateWithDots(context, item.end_at)));
        } catch (Exception ex) {
            Logger.warn("ProductAdapter", ex.toString());
        }

        return convertView;
    }

    /**
     * Package-private fields let its ViewInjector fill them; five views, all required.
     */
    class BannerViewHolder {
        ImageView image;

        TextView name;

        ImageView distanceIcon;

        TextView distance;

        TextView duration;

        public BannerViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
