/*
 * Confirm-or-cancel dialog shown in a focusable PopupWindow built from a fixed layout and sized to
 * 70% of the screen width and 2/9 of its height. The title, message and confirm label are set
 * through setters before show places the dialog at the centre of the parent's window. Both buttons
 * and the back key end in a dismiss. Every dismiss reports onCancel to the public listener field,
 * so confirming reports onConfirm and then onCancel.
 */
package com.dalvadex.android.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalvadex.android.R;
import com.dalvadex.android.util.SystemUtils;

public class PopupDialog {

    public interface DialogListener {
        public void onConfirm();
        public void onCancel();
    }

    /**
     * Public and nullable; each callback checks it before use.
     */
    public DialogListener listener = null;

    private Activity activity = null;
    private LayoutInflater inflater = null;
    private PopupWindow popupWindow = null;

    private TextView titleView = null;
    private TextView messageView = null;
    private Button cancelButton = null;
    private Button confirmButton = null;

    private View.OnKeyListener keyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            // Consumes the back key for both its down and up events, and dismisses on whichever
            // arrives while the dialog is showing.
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
                listener.onCancel();
            }
        }
    };

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.dialog_confirm_btn:
                    if (listener != null) {
                        // onConfirm runs before the dismiss, so the listener sees the dialog still
                        // open; the dismiss then fires onCancel as well.
                        listener.onConfirm();
                    }
                    popupWindow.dismiss();
                    break;

                case R.id.dialog_cancel_btn:
                    popupWindow.dismiss();
                    break;
            }
        }
    };

    /**
     * Constructor.
     */
    @SuppressWarnings("deprecation")
    public PopupDialog(Activity activity) {
        this.activity = activity;
        this.inflater = (LayoutInflater) this.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.smg_popupwindow_generic_dialog, null);

        this.popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        this.popupWindow.setAnimationStyle(R.style.smg_popup_window_anim_fade);
        this.popupWindow.setBackgroundDrawable(activity.getResources()
                .getDrawable(R.color.gray));
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
        this.popupWindow.update();
        // Integer shares of the default display: 1080x1920 pixels gives 1080 * 7 / 10 = 756 wide
        // and 1920 * 2 / 9 = 426 high, rounded down.
        this.popupWindow.setWidth(SystemUtils.getDisplayMetrics(this.activity).widthPixels * 7 / 10);
        this.popupWindow.setHeight(SystemUtils.getDisplayMetrics(this.activity).heightPixels * 2 / 9);
        this.popupWindow.setOnDismissListener(dismissListener);
        contentView.setOnKeyListener(keyListener); // handle the key event

        // The layout must contain all four ids, and the casts assume a TextView title and message
        // and Button controls.
        titleView = (TextView) contentView.findViewById(R.id.dialog_title);
        messageView = (TextView) contentView.findViewById(R.id.dialog_message);
        cancelButton = (Button) contentView.findViewById(R.id.dialog_cancel_btn);
        cancelButton.setOnClickListener(clickListener);
        confirmButton = (Button) contentView.findViewById(R.id.dialog_confirm_btn);
        confirmButton.setOnClickListener(clickListener);
    }

    /**
     * Set the title of the dialog.
     */
    public final void setTitle(String title) {
        titleView.setText(title);
    }

    /**
     * Set the message of the dialog.
     */
    public final void setMessage(String message) {
        messageView.setText(message);
    }

    /**
     * Set the confirmation button text.
     */
    public final void setConfirmText(String text) {
        confirmButton.setText(text);
    }

    /**
     * Show the dialog.
     */
    public final void show(View parent) {
        // The parent view only supplies the window to attach to; the dialog is centred with no
        // offset.
        popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
