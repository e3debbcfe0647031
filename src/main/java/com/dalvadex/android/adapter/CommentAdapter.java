/*
 * Shows a list of comments, one row per Comment, in a fixed comment row layout. getView inflates a
 * row only when no recycled one is given. It builds a CommentViewHolder whose constructor has
 * ButterKnife fill its four view fields, and stores it as the row's tag so later binds skip the
 * lookups. The row id reported to the list is the comment's own id.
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

import com.evlabex.smg.model.Comment;
import com.dalvadex.android.R;
import com.dalvadex.android.util.DateTimeUtils;
import com.dalvadex.android.util.Logger;
import com.squareup.picasso.Picasso;

import java.util.List;

public class CommentAdapter extends ArrayAdapter<Comment> {

    private Context context;
    private int layoutResId;

    public CommentAdapter(Context context, int textViewResourceId,
            List<Comment> objects) {
        // Both the superclass and getView use the fixed comment row layout.
        super(context, R.layout.smg_list_item_comment, objects);
        this.context = context;
        this.layoutResId = R.layout.smg_list_item_comment;
    }

    @Override
    public long getItemId(int position) {
        Comment item = getItem(position);
        // Gives each row the comment's id, so item clicks and selections report it instead of the
        // position.
        return item.id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommentViewHolder holder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            holder = new CommentViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // Reuses the holder stored when this recycled row was first inflated.
            holder = (CommentViewHolder) convertView.getTag();
        }

        Comment item = getItem(position);

        // A failure while binding is only logged. Fields after the failing one keep whatever the
        // row showed before. A comment without an author shows the placeholder and no name.
        try {
            Picasso.with(context).load(item.author != null ? item.author.avatar_url : null)
                    .placeholder(R.drawable.smg_placeholder_img).into(holder.avatar);
            holder.authorName.setText(item.author != null ? item.author.name : null);

            holder.createdAt.setText(DateTimeUtils.formatDateString(context, item.created_at));

            holder.content.setText(item.text);
        } catch (Exception ex) {
            Logger.warn("CommentAdapter", ex.toString());
        }

        return convertView;
    }

    class CommentViewHolder {
        ImageView avatar;

        TextView authorName;

        TextView createdAt;

        TextView content;

        public CommentViewHolder(View view) {
            // Fills the four fields through the matching ViewInjector, which requires every view
            // to be present in the row.
            ButterKnife.inject(this, view);
        }
    }
}
