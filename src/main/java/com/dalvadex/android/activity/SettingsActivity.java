/*
 * Settings screen that shows the app version, opens the about and feedback screens, clears the
 * image cache after a confirmation popup and checks for updates through UmengUpdateAgent. onCreate
 * sets the layout and injects views first, so every field below is set before use, then builds the
 * clear-cache popup and starts a silent update check. That silent check only reveals the
 * new-update marker, while a user-started check switches the agent to auto popup and a listener
 * that toasts each no-update outcome. The root layout's foreground alpha serves as a dim overlay,
 * set by the clear-cache click and cleared on cancel.
 */
package com.dalvadex.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.dalvadex.android.R;
import com.dalvadex.android.util.Logger;
import com.dalvadex.android.util.SystemUtils;
import com.dalvadex.android.widget.PopupDialog;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.PicassoHelper;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

public class SettingsActivity extends GenericTitlebarBaseActivity {

    /*########## ButterKnife ##########*/
    FrameLayout rootLayout;
    /**
     * Made visible by autoUpdateListener when the silent check reports UpdateStatus.Yes; nothing
     * here hides it again.
     */
    TextView hasUpdateView;
    TextView currentVersionView;

    public final void openAbout() {
        SystemUtils.startActivityOfClass(context, SettingsAboutActivity.class);
    }

    public final void openFeedback() {
        SystemUtils.startActivityOfClass(context, SettingsFeedbackActivity.class);
    }

    /**
     * The agent is configured through static calls, so this overrides the silent setup from
     * onCreate. With auto popup on, the agent shows its own dialog for an available update, and
     * manualUpdateListener only has to report the other outcomes.
     */
    public final void checkUpdateByUser() {
        UmengUpdateAgent.setUpdateAutoPopup(true);
        UmengUpdateAgent.setUpdateListener(manualUpdateListener);
        UmengUpdateAgent.forceUpdate(context);
    }
    /*########## End ##########*/

    PopupDialog clearCacheDialog;

    /**
     * Confirm clears Picasso's cache through PicassoHelper and toasts success; cancel removes the
     * dim that the clear-cache click applied.
     */
    private PopupDialog.DialogListener clearCacheListener = new PopupDialog.DialogListener() {
        @Override
        public final void onConfirm() {
            PicassoHelper.clearCache(Picasso.with(getApplicationContext()));
            Toast.makeText(context, R.string.smg_toast_clear_cache_success, Toast.LENGTH_SHORT).show();
        }

        @Override
        public final void onCancel() {
            setOverlayDimmed(false);
        }
    };

    /**
     * Listener for the silent check on create: only UpdateStatus.Yes changes the screen, and every
     * other status is just logged.
     */
    private UmengUpdateListener autoUpdateListener = new UmengUpdateListener() {
        @Override
        public void onUpdateReturned(int updateStatus, UpdateResponse response) {
            Logger.info("SettingsActivity", "CheckUpdate, updateStatus: " + updateStatus);
            switch (updateStatus) {
                case UpdateStatus.Yes: // has update
                    hasUpdateView.setVisibility(View.VISIBLE);
                    break;
                case UpdateStatus.No: // has no update
                case UpdateStatus.NoneWifi: // none wifi
                case UpdateStatus.Timeout: // time out
                default:
                    break;
            }
        }
    };

    /**
     * Yes needs no action here because auto popup is on for user checks, so the agent shows the
     * update dialog itself. A status not listed matches no case and shows no toast.
     */
    private UmengUpdateListener manualUpdateListener = new UmengUpdateListener() {
        @Override
        public void onUpdateReturned(int updateStatus, UpdateResponse response) {
            Logger.info("SettingsActivity", "CheckUpdateByUser, updateStatus: " + updateStatus);
            switch (updateStatus) {
                case UpdateStatus.Yes: // has update
                    break;
                case UpdateStatus.No: // has no update
                    Toast.makeText(context, R.string.smg_toast_check_update_already_latest, Toast.LENGTH_SHORT).show();
                    break;
                case UpdateStatus.NoneWifi: // none wifi
                    Toast.makeText(context, R.string.smg_toast_check_update_network_error, Toast.LENGTH_SHORT).show();
                    break;
                case UpdateStatus.Timeout: // time out
                    Toast.makeText(context, R.string.smg_toast_check_update_timeout, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smg_activity_settings);
        ButterKnife.inject(this);

        showTitle(R.string.smg_slidingmenu_settings);
        setLeftButtonIcon(R.drawable.smg_titlebar_menulist_light);
        // Starts with the overlay hidden whatever alpha the foreground drawable had.
        setOverlayDimmed(false);
        // The version name is formatted into the string resource's placeholder.
        currentVersionView.setText(getString(R.string.smg_settings_current_version, SystemUtils.getVersionName(this)));

        clearCacheDialog = new PopupDialog(this);
        clearCacheDialog.setTitle(getString(R.string.smg_settings_clear_cache_dialog_title));
        clearCacheDialog.setMessage(getString(R.string.smg_settings_clear_cache_dialog_message));
        clearCacheDialog.setConfirmText(getString(R.string.smg_settings_clear_cache_dialog_confirm));
        clearCacheDialog.listener = clearCacheListener;

        // Silent check on every create: with auto popup off, a found update only shows
        // hasUpdateView through autoUpdateListener.
        UmengUpdateAgent.setUpdateAutoPopup(false);
        UmengUpdateAgent.setUpdateListener(autoUpdateListener);
        UmengUpdateAgent.update(this);
    }

    @Override
    protected final void onLeftButtonClick() {
        slidingMenu.toggle();
    }

    void setOverlayDimmed(boolean dimmed) {
        // Alpha 100 out of 255 gives a partial dim over the content; 0 makes the foreground
        // invisible.
        rootLayout.getForeground().setAlpha(dimmed ? 100 : 0);
    }
}
