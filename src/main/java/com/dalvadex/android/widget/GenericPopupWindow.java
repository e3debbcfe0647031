/*
 * Wraps an inflated layout in a focusable PopupWindow that spans the parent width, takes the
 * content's height and fades in and out. The back key on the content view dismisses the window.
 * Each dismissal, whether from the back key or from a dismiss call on the exposed PopupWindow, is
 * forwarded to the optional listener. Width and height can be resized afterwards as shares of the
 * screen, and callers show the window through getPopupWindow.
 */
package com.dalvadex.android.widget;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.dalvadex.android.R;
import com.dalvadex.android.util.SystemUtils;

public class GenericPopupWindow {

    protected PopupWindowListener listener = null;
    protected PopupWindow popupWindow = null;
    protected Activity activity = null;
    protected LayoutInflater inflater = null;
    protected View contentView = null;

    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // The back key is consumed for both its down and up events, even when the window is
            // already hidden. The first event dismisses the window, so the second finds it closed.
            boolean consumed = false;
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                consumed = true;
            }
            return consumed;
        }
    };

    private PopupWindow.OnDismissListener dismissListener = new PopupWindow.OnDismissListener() {
        @Override
        public void onDismiss() {
            if (listener != null) {
                listener.onDismissed();
            }
        }
    };

    public interface PopupWindowListener {
        public void onDismissed();
    }

    /**
     * Constructor.
     */
    @SuppressWarnings("deprecation")
    public GenericPopupWindow(Activity activity, int contentViewId) {
        this.activity = activity;
        this.inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent, so layout params on the root of the layout are not applied.
        this.contentView = inflater.inflate(contentViewId, null);

        this.contentView.setOnKeyListener(keyListener);
        this.popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.popupWindow.setAnimationStyle(R.style.smg_popup_window_anim_fade);
        this.popupWindow.setBackgroundDrawable(activity.getResources()
                .getDrawable(R.color.gray));
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.update();
        this.popupWindow.setOnDismissListener(dismissListener);
    }

    /**
     * Get the content view.
     */
    public final View getContentView() {
        return contentView;
    }

    /**
     * Get the popup window.
     */
    public final PopupWindow getPopupWindow() {
        return popupWindow;
    }

    /**
     * Set the event listener.
     */
    public final void setPopupWindowListener(PopupWindowListener listener) {
        this.listener = listener;
    }

    /**
     * Set the width to this share of the screen width, e.g. 0.15f for 15%.
     */
    public final void setWidthByRatio(float ratio) {
        // The share applies to the default display's width in pixels: 0.15 on a 1080 px wide
        // screen gives 162 px, truncated toward zero.
        popupWindow.setWidth((int) (SystemUtils.getDisplayMetrics(activity).widthPixels * ratio));
    }
    
    /**
     * Set the height to this share of the screen height, e.g. 0.06f for 6%.
     */
    public final void setHeightByRatio(float ratio) {
        popupWindow.setHeight((int) (SystemUtils.getDisplayMetrics(activity).heightPixels * ratio));
    }
    
}
