package com.dalvadex.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dalvadex.android.R;

/**
 * Common implementation of a titlebar with left, center and right buttons
 * and a title.
 */
public class GenericTitlebarBaseActivity extends SmgBaseActivity {
    private ImageButton leftButton;
    private ImageButton rightButton;
    ImageButton centerButton;
    TextView titleView;

    /**
     * The center button shares this listener, but its id falls to the default case, so clicking it
     * does nothing here.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.left_btn:
                GenericTitlebarBaseActivity.this.onLeftButtonClick();
                break;
            case R.id.right_btn:
                GenericTitlebarBaseActivity.this.onRightButtonClick(v);
                break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The titlebar layout must be set before the button lookups below, which search the
        // title bar's custom view.
        getSupportActionBar().setCustomView(R.layout.smg_titlebar_generic_light);

        leftButton = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.left_btn);
        leftButton.setOnClickListener(clickListener);
        rightButton = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.right_btn);
        rightButton.setOnClickListener(clickListener);
        centerButton = (ImageButton) getSupportActionBar().getCustomView().findViewById(R.id.center_btn);
        centerButton.setOnClickListener(clickListener);
        titleView = (TextView) getSupportActionBar().getCustomView().findViewById(R.id.center_title);
    }

     /**
     * Show given resource ID string as title
     */
    protected final void showTitle(int resId) {
        titleView.setText(resId);
    }

    /**
     * Set the left button icon to the menu list icon
     */
    protected final void setLeftButtonIcon(int resId) {
        leftButton.setImageResource(R.drawable.smg_titlebar_menulist_light);
    }

    /**
     * Show right button with given icon resource ID, or hide it if resId <= 0
     */
    protected final void setRightButtonIcon(int resId) {
        // Zero or a negative id hides the button; DiscoveryActivity passes -1 while searching.
        if (resId > 0) {
            rightButton.setImageResource(resId);
            rightButton.setVisibility(View.VISIBLE);
        } else {
            rightButton.setVisibility(View.GONE);
        }
    }

    /**
     * By default the left button behaves like the back key.
     */
    protected void onLeftButtonClick() {
        onBackPressed();
    }

    /**
     * The default does nothing, so the right button has no effect unless a subclass overrides this
     * method.
     */
    protected void onRightButtonClick(View v) {
        // Override this method in child class
    }
}
