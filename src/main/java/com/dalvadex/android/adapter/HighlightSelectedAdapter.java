/*
 * Shows IconTextItem rows that are drawn differently when selected, with either one selected
 * position or a set of selected positions. Callers set selectMode, then set either
 * selectedPosition (single) or entries of selectedStates (multi), and call notifyDataSetChanged.
 * getView works out each row's selected flag from these and applies the selected text colour, icon
 * and background only where they have been configured. A value of -1 in the colour and icon fields
 * means not configured, and the selected background applies only after setSelectedBackgroundColor.
 * The adapter starts empty, so rows are added through ArrayAdapter's add methods.
 */
package com.dalvadex.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvadex.android.R;

import java.util.HashMap;
import java.util.Map;

public class HighlightSelectedAdapter extends ArrayAdapter<IconTextItem> {
    private Context context;
    private int layoutResId = -1;
    private int textViewId = -1;
    private int iconViewId = -1;

    public int selectedTextColor = -1;
    /**
     * Field initializers run after the super constructor has stored the context, so getContext()
     * already returns it here.
     */
    public int textColor = getContext().getResources().getColor(R.color.black);
    public int selectedIconResId = -1;
    public int iconResId = -1;
    private int selectedBackgroundColor = getContext().getResources().getColor(R.color.smg_bg_gray);
    public int backgroundColor = getContext().getResources().getColor(R.color.white);
    private boolean hasSelectedBackground = false;

    public static enum SelectMode {
        SINGLE, MULTI
    };

    public SelectMode selectMode = SelectMode.SINGLE;
    private boolean showIcon = false;

    /**
     * Used only in MULTI mode; keyed by position, and a missing key counts as not selected.
     */
    public Map<Integer, Boolean> selectedStates = new HashMap<>();

    /**
     * Used only in SINGLE mode; the starting -1 matches no row, so nothing is highlighted.
     */
    public int selectedPosition = -1;

    public final void setSelectedBackgroundColor(int color) {
        selectedBackgroundColor = color;
        hasSelectedBackground = true;
    }

    /**
     * Read only when a row is inflated, so it must be set before the list first draws rows.
     */
    public boolean touchFeedback = false;

    public HighlightSelectedAdapter(Context context, int viewResId, int textViewResId) {
        super(context, 0);
        this.context = context;
        this.layoutResId = viewResId;
        // The layout must contain a view with id text, because the row title is looked up by that
        // id.
        this.textViewId = R.id.text;
    }

    public HighlightSelectedAdapter(Context context, int viewResId, int textViewResId, int iconViewResId) {
        super(context, 0);
        this.context = context;
        this.layoutResId = viewResId;
        this.textViewId = R.id.text;
        // Likewise, the layout must contain a view with id icon, and showIcon makes getView bind
        // it.
        this.iconViewId = R.id.icon;
        this.showIcon = true;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        IconTextViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutResId, parent, false);
            if (touchFeedback) {
                final View touchedView = convertView;
                convertView.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Only ACTION_DOWN shows the selected colour; up, move and cancel all
                        // restore the normal one, so the highlight lasts only while the finger is
                        // down and still.
                        touchedView.setBackgroundColor(event.getAction() == MotionEvent.ACTION_DOWN ? selectedBackgroundColor
                                : backgroundColor);
                        // Returning false leaves the event unconsumed, so click handling still
                        // runs.
                        return false;
                    }
                });
            }

            holder = new IconTextViewHolder();
            holder.title = (TextView) convertView.findViewById(textViewId);
            if (showIcon) {
                holder.icon = (ImageView) convertView.findViewById(iconViewId);
            }

            convertView.setTag(holder);
        } else {
            holder = (IconTextViewHolder) convertView.getTag();
        }

        holder.title.setText(getItem(position).title);

        boolean selected;
        if (selectMode == SelectMode.SINGLE) {
            selected = selectedPosition == position;
        } else {
            // Checks for null first, because unboxing a missing Boolean would throw.
            if (selectedStates.get(position) != null && selectedStates.get(position)) {
                selected = true;
            } else {
                selected = false;
            }
        }

        // With no selected colour set, the text colour is left as the layout defines it.
        if (selectedTextColor != -1) {
            holder.title.setTextColor(selected ? selectedTextColor : textColor);
        }

        if (showIcon) {
            if (selectedIconResId != -1) {
                // A configured selected icon replaces the item's own icon in both states:
                // unselected rows show iconResId.
                holder.icon.setImageResource(selected ? selectedIconResId : iconResId);
            } else {
                // Without a selected icon, a Drawable on the item takes precedence over its
                // resource id.
                if (getItem(position).icon != null) {
                    holder.icon.setImageDrawable(getItem(position).icon);
                } else {
                    holder.icon.setImageResource(getItem(position).iconResId);
                }
            }
        }

        if (hasSelectedBackground) {
            // Both states are set on each bind, so a recycled row does not keep the previous row's
            // background.
            convertView.setBackgroundColor(selected ? selectedBackgroundColor : backgroundColor);
        }

        return convertView;
    }
}
