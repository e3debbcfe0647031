/*
 * Base activity that gives every subclass an optional sliding menu, an optional full-screen
 * loading popup, a connectivity listener that re-syncs login, mall, category and push state,
 * share-result toasts, and a place in SmgApp's activity list. Subclasses opt in or out by
 * overriding the hook methods (hasLoadingAnim, isSlidingMenuEnabled, isNetworkListenerEnabled,
 * shouldReloadOnNetworkRecovery, shouldLocateOnResume). Both onCreate and onDestroy read
 * hasLoadingAnim and isNetworkListenerEnabled, so those two must return the same value for the
 * whole life of the activity. The loading popup moves from PREPARING to STARTED when the window
 * first gains focus, and to FINISHED when finishLoadingAnim runs. Account and profile accessors
 * read and write state kept on the SmgApp application object.
 */
package com.dalvadex.android.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.baidu.android.pushservice.PushManager;
import com.evlabex.smg.model.Mall;
import com.evlabex.smg.model.User;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.dalvadex.android.R;
import com.dalvadex.android.animation.TransformerFactory;
import com.dalvadex.android.app.SmgApp;
import com.dalvadex.android.fragment.SlidingMenuLeftFragment;
import com.dalvadex.android.location.BMapHelper;
import com.dalvadex.android.opensdk.WeiboHelper;
import com.dalvadex.android.opensdk.WeiboHelperDownloadListener;
import com.dalvadex.android.protocol.CategoryHelper;
import com.dalvadex.android.protocol.LoginHelper;
import com.dalvadex.android.util.Logger;
import com.dalvadex.android.util.NetworkHelper;
import com.dalvadex.android.util.SystemUtils;
import com.dalvadex.android.widget.SlidingMenuHelper;
import com.dalvadex.android.widget.SlidingMenuHelperOpenListener;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.umeng.analytics.MobclickAgent;

import java.net.SocketTimeoutException;
import java.util.List;

public class SmgBaseActivity extends SherlockFragmentActivity {

    /**
     * Popup lifecycle: onCreate sets PREPARING, startLoadingAnim moves it to STARTED and
     * finishLoadingAnim to FINISHED. startLoadingAnim acts only from PREPARING, so the popup shows
     * once unless some caller sets PREPARING again.
     */
    public enum LoadingAnimState {
        PREPARING,
        STARTED,
        FINISHED
    };

    /**
     * Stays null when isSlidingMenuEnabled returns false, so any use must first check for null or
     * know the menu is enabled.
     */
    public SlidingMenu slidingMenu;
    /**
     * Assigned this activity in onCreate after the menu and popup setup. Toasts and dialogs here
     * and in subclasses use it.
     */
    Context context;
    private Handler handler = new Handler();
    private PopupWindow popupWindow;
    private AnimationDrawable animationDrawable;
    private ProgressDialog progressDialog = null;
    private LoadingAnimState loadingState;

    /**
     * Cleared when a disconnect arrives while resumed, and set at the end of every recovery path
     * once the app is initialized. Because of this, recreateSelf runs at most once per recovery.
     */
    private boolean syncDone = false;

    /**
     * True between onResume and onPause. The network listener uses it so that only the visible
     * activity toasts or reloads.
     */
    private boolean resumed = false;
    /**
     * Backs the isDestroyed override. It is set in onDestroy and reset in onCreate, so async
     * callbacks can test it.
     */
    private boolean destroyed = false;

    /**
     * Shows a toast only for the two result codes below. Any other code is ignored without
     * feedback.
     */
    private IWeiboHandler.Response weiboResponseListener = new IWeiboHandler.Response() {
        @Override
        public void onResponse(BaseResponse baseResp) {
            switch (baseResp.errCode) {
                case 0:     // success
                    Toast.makeText(context, R.string.smg_share_success, Toast.LENGTH_SHORT).show();
                    break;
                case 2:     // failure
                    Toast.makeText(context, R.string.smg_share_failure, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reset here because isDestroyed returns this field rather than the framework's own state.
        this.destroyed = false;
        if (isSlidingMenuEnabled()) {
            // The helper is a shared singleton, so each activity that builds a menu overwrites
            // helper.menuFragment with its own new fragment.
            SlidingMenuHelper helper = SlidingMenuHelper.getInstance();
            helper.menuFragment = new SlidingMenuLeftFragment();
            Logger.info("SlidingMenuHelper", "buildMenu, %d %s %s", 0, this, helper.menuFragment);
            SlidingMenu menu = new SlidingMenu(getApplicationContext());
            menu.setMode(0);
            menu.setTouchModeAbove(0);
            menu.setShadowDrawable(R.drawable.smg_slidingmenu_shadow);
            menu.setShadowWidthRes(R.dimen.smg_slidingmenu_shadow_width);
            menu.setBehindWidthRes(R.dimen.smg_slidingmenu_behind_width);
            menu.setFadeDegree(0.35F);
            menu.setMenu(R.layout.smg_frame_slidingmenu);
            menu.setBehindCanvasTransformer(TransformerFactory.create(TransformerFactory.SlidingMenuTransformer.ZOOM));
            menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
            menu.setOnOpenListener(new SlidingMenuHelperOpenListener(helper));
            // setMenu above inflates the layout that holds R.id.slidingmenu_frame, so this replace
            // must come after it.
            getSupportFragmentManager().beginTransaction().replace(R.id.slidingmenu_frame, helper.menuFragment).commit();
            this.slidingMenu = menu;
        } else {
            Logger.info("SmgBaseActivity", "disable sliding menu for: " + getLocalClassName());
        }

        if (hasLoadingAnim()) {
            Logger.info("SmgBaseActivity", "enable loading animation for: " + getLocalClassName());

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View pwView = inflater.inflate(R.layout.smg_popupwindow_loading, null);
            ImageView loadingImage = (ImageView) pwView.findViewById(R.id.loading_image);
            // The image in the popup layout must hold an AnimationDrawable, or this cast fails.
            // animationStarter starts it later.
            animationDrawable = (AnimationDrawable) loadingImage.getDrawable();

            // The popup is full-size and not focusable, so it covers the content without taking
            // input focus from the activity.
            popupWindow = new PopupWindow(pwView, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, false);

            // Gives the popup an opaque white background that hides the content while loading.
            popupWindow.setBackgroundDrawable(getResources().getDrawable(R.color.white));
            popupWindow.setFocusable(false);
            popupWindow.setOutsideTouchable(false);
            popupWindow.update();
            // Stops the frame animation whenever the popup goes away, whether through
            // finishLoadingAnim or onDestroy.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    animationDrawable.stop();
                }
            });
            // Marks the popup as ready, so the first focus gain in startLoadingAnim shows it.
            setLoadingAnimState(LoadingAnimState.PREPARING);
        }

        this.context = this;
        if (isNetworkListenerEnabled()) {
            // Added to the NetworkHelper singleton's list. onDestroy removes it; otherwise the
            // singleton would keep this activity reachable.
            NetworkHelper.getInstance().listeners.add(networkListener);
        }

        // init WeiboHelper object
        WeiboHelper weiboHelper = WeiboHelper.getInstance();
        // WeiboHelper is a singleton, so the most recently created activity becomes its context
        // and gets a newly created share API.
        weiboHelper.context = this;
        weiboHelper.shareApi = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");

        if (!weiboHelper.shareApi.isWeiboAppInstalled()) {
            weiboHelper.shareApi.registerWeiboDownloadListener(new WeiboHelperDownloadListener(weiboHelper));
        }
        // A non-null saved state means the activity is being recreated, so any share result in the
        // launching intent is handed to weiboResponseListener again. Results that arrive while the
        // activity is alive come through onNewIntent.
        if (savedInstanceState != null) {
            WeiboHelper.getInstance().shareApi.handleWeiboResponse(getIntent(), weiboResponseListener);
        }

        // add activity to task list
        SmgApp.getInstance().activities.add(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Set right after the framework teardown, so callbacks that check isDestroyed stop
        // touching views from here on.
        this.destroyed = true;
        if (hasLoadingAnim()) {
            // Cancels a pending delayed animation start and closes the popup's window. popupWindow
            // exists only when hasLoadingAnim returned true in onCreate.
            handler.removeCallbacks(animationStarter);
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        }

        if (isNetworkListenerEnabled()) {
            NetworkHelper.getInstance().listeners.remove(networkListener);
        }

        // remove activity from task list
        SmgApp.getInstance().activities.remove(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Subclasses that return true ask the shared location helper for a fix on every resume.
        if (shouldLocateOnResume()) {
            BMapHelper.getInstance().requestLocation();
        }

        resumed = true;
        // Analytics session tracking, paired with the call in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        resumed = false;
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // The location client is stopped and its listener unregistered and cleared only when
        // SystemUtils reports the app is out of the foreground. Moving between this app's own
        // activities leaves location running.
        if (!SystemUtils.isAppInForeground(context)) {
            Logger.info("SmgBaseActivity", "onStop, SmgApp leave foreground...");

            BMapHelper helper = BMapHelper.getInstance();
            if (helper.locationClient != null) {
                Logger.info("BMapHelper", "stopLocationClient");
                if (helper.locationClient.isStarted()) {
                    helper.locationClient.stop();
                }
                if (helper.locationListener != null) {
                    helper.locationClient.unRegisterLocationListener(helper.locationListener);
                    helper.locationListener = null;
                    Logger.info("BMapHelper", "unRegisterLocationListener");
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // While the menu is showing, back is handed to the menu instead of the default
        // handling.
        if (slidingMenu != null && slidingMenu.isMenuShowing()) {
            slidingMenu.showContent(true);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Window focus means the anchor's window is attached, which showAsDropDown needs. Later
        // focus gains do nothing because startLoadingAnim acts only from PREPARING.
        if (hasFocus) {
            startLoadingAnim();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Delivers a share result that arrives with a new intent to an activity that already
        // exists.
        WeiboHelper.getInstance().shareApi.handleWeiboResponse(intent, weiboResponseListener);
    }

    /*************** loading animation ***************/

    protected boolean hasLoadingAnim() { return false; }
    /**
     * A subclass that enables the loading animation must also return a non-null anchor, because
     * start and finish do nothing without one.
     */
    protected View getLoadingAnchorView() { return null; }
    /*************************************************/

    /*************** sliding menu ******************/
    protected boolean isSlidingMenuEnabled() { return true; }
    /***********************************************/

    /*************** network listener *************/

    protected boolean isNetworkListenerEnabled() {
        // Read in both onCreate and onDestroy, so an override must stay constant for the
        // listener's add and remove to pair up.
        return true;
    }
    /**
     * Whether the subclass should reload itself when the network recovers.
     *
     * @return true means reload is needed
     */
    protected boolean shouldReloadOnNetworkRecovery() {
        return false;
    }

    /**
     * Subclasses return true to request a location fix on every onResume.
     */
    protected boolean shouldLocateOnResume() {
        return false;
    }

    /**
     * A disconnect while resumed shows a toast and clears syncDone. Any other event (a connect, or
     * a disconnect while paused) runs the recovery logic only once the app is initialized.
     * Example: a disconnect in the foreground clears syncDone. The next connect, with a user
     * already loaded and shouldReloadOnNetworkRecovery true, recreates the activity once and sets
     * syncDone, so a further connect does nothing.
     */
    private NetworkHelper.NetworkListener networkListener = new NetworkHelper.NetworkListener() {
        @Override
        public final void onConnectivityChanged(boolean connected) {
            Logger.info("SmgBaseActivity", "onNetworkAvailable: %s, app initialized: %s",
                    connected, ((SmgApp) SmgBaseActivity.this.getApplication()).initialized);
            if (!connected && resumed) {
                Toast.makeText(getApplicationContext(), R.string.smg_toast_network_unavailable,
                        Toast.LENGTH_SHORT).show();
                syncDone = false;
            } else if (((SmgApp) getApplication()).initialized) {
                if (shouldReloadOnNetworkRecovery() && resumed) {
                    Toast.makeText(getApplicationContext(), R.string.smg_toast_network_recovery,
                            Toast.LENGTH_SHORT).show();
                }

                // A saved token with no user in memory means the login state has to be rebuilt.
                // The sync calls run in an AsyncTask, so User.find and Mall.find stay off the main
                // thread.
                if (getCurrentUser() == null &&
                        getPreferences().getString("usertoken", null) != null) {
                    new AsyncTask() {
                        @Override
                        protected Object doInBackground(Object[] params) {
                            configureLoginSync();
                            configureMallSync();
                            configureCategory();
                            configurePushService();

                            // This check runs on the background thread after the syncs. syncDone
                            // is set afterwards either way, so later events skip the reload.
                            if (shouldReloadOnNetworkRecovery() && !syncDone && resumed) {
                                recreateSelf();
                            }
                            syncDone = true;

                            return null;
                        }

                        private void configurePushService() {
                            Logger.info("SmgBaseActivity", "configurePushService");
                            // The push registration key comes from the "api_key" meta-data entry,
                            // read through SystemUtils.getMetaData.
                            PushManager.startWork(getApplicationContext(),
                                    0,
                                    SystemUtils.getMetaData(SmgBaseActivity.this, "api_key"));
                        }
                    }.execute();
                } else if (shouldReloadOnNetworkRecovery() && !syncDone && resumed) {
                    recreateSelf();
                    syncDone = true;
                } else {
                    syncDone = true;
                }
            }
        }
    };

    /**
     * Posted with a delay by startLoadingAnim, so the popup is on screen before its frames start.
     */
    private Runnable animationStarter = new Runnable() {
        @Override
        public void run() {
            animationDrawable.start();
        }
    };

    /**
     * Shows the popup below the anchor, schedules the animation, and moves the state to STARTED.
     * It does nothing unless loading is enabled, an anchor exists and the state is PREPARING.
     */
    public final void startLoadingAnim() {
        if (hasLoadingAnim() && getLoadingAnchorView() != null) {
            Logger.info("SmgBaseActivity", "onLoadAnimStart %s", getLocalClassName());
            if (loadingState == LoadingAnimState.PREPARING) {
                popupWindow.showAsDropDown(getLoadingAnchorView());
                // The frames start 500 ms after the popup appears. finishLoadingAnim removes this
                // callback if loading ends sooner.
                handler.postDelayed(animationStarter, 500);

                setLoadingAnimState(LoadingAnimState.STARTED);
            }
        }
    }

    /**
     * Runs in any state. It cancels a still-pending start, dismisses the popup and sets FINISHED,
     * which also stops any later startLoadingAnim from showing it.
     */
    public final void finishLoadingAnim() {
        if (hasLoadingAnim() && getLoadingAnchorView() != null) {
            Logger.info("SmgBaseActivity", "onLoadAnimFinish %s", getLocalClassName());
            handler.removeCallbacks(animationStarter);

            popupWindow.dismiss();
            setLoadingAnimState(LoadingAnimState.FINISHED);
        }
    }

    /**
     * Any caller can set the state. For example, setting PREPARING again lets the next focus gain
     * show the popup once more.
     */
    public final void setLoadingAnimState(LoadingAnimState state) {
        Logger.info("SmgBaseActivity", "setLoadingAnimState %s -> %s", this.loadingState, state);
        this.loadingState = state;
    }

    /*************************************************/

    /*************** progress dialog ***************/

    public final void showProgressDialog(int resId) {
        // Shows an indeterminate, cancelable dialog. A second call replaces the reference, so
        // dismissProgressDialog cancels only the latest dialog.
        progressDialog = ProgressDialog.show(context, null, getString(resId), true, true);
    }

    public final void dismissProgressDialog() {
        if (progressDialog != null) {
            // The field is not cleared, so calling this again cancels the same dialog again.
            progressDialog.cancel();
        }
    }
    /***********************************************/

    /*************** slidingmenu ******************/
    public final void toggleSlidingMenu(boolean allowInLoading) {
        // While the loading state is STARTED, toggling is refused with a toast, unless the caller
        // allows it.
        boolean isLoading = !allowInLoading && (loadingState == LoadingAnimState.STARTED);
        if (isLoading) {
            Toast.makeText(context, R.string.smg_progress_wait_for_loading, Toast.LENGTH_SHORT).show();
        } else {
            // slidingMenu is null when the menu is disabled, so only activities with the menu
            // enabled may call this.
            slidingMenu.toggle();
        }
    }
    /**********************************************/

    /*************** account ***************/
    // getCurrentUser and getCurrentUserId keep clear of Context's hidden getUser()/getUserId().
    public final SharedPreferences getPreferences() {
        // Preferences live on the application object, so every activity reads and writes the same
        // store.
        return ((SmgApp) getApplication()).getPreferences();
    }

    /**
     * Returns -1 when no user is loaded. The id string is parsed, so a non-numeric id throws
     * NumberFormatException.
     */
    public final long getCurrentUserId() {
        User currUser = ((SmgApp) getApplication()).user;
        return currUser != null ? Long.parseLong(currUser.id) : -1;
    }

    public final User getCurrentUser() {
        return ((SmgApp) getApplication()).user;
    }

    public final Mall getMall() {
        return ((SmgApp) getApplication()).mall;
    }

    public final String getCityName() {
        return ((SmgApp) getApplication()).cityName;
    }

    public final List<String> getCities() {
        return ((SmgApp) getApplication()).cities;
    }

    /**
     * Without a token, it shows a toast, starts an anonymous login and returns false at once. The
     * login's completion is not awaited.
     */
    public final boolean ensureLoggedIn(boolean showUserLoginIfNot) {
        if (((SmgApp) getApplication()).getToken() == null) {
            Toast.makeText(context, R.string.smg_toast_anonymous_login_in_progress, Toast.LENGTH_SHORT).show();
            ((SmgApp) getApplication()).anonymousLogin();

            return false;
        }

        return true;
    }
    /**
     * Checks whether the user is logged in, optionally opening the login screen if not.
     *
     * @return true if user is logged in, else false
     */
    public final boolean checkLoginAndRedirect(boolean showUserLoginIfNot) {
        // Counts as logged in only when a token exists and LoginHelper's role flag is clear.
        // Otherwise it optionally opens UserLoginActivity and returns false.
        if (((SmgApp) getApplication()).getToken() != null && !LoginHelper.isRoleFlagSet()) {
            return true;
        }

        if (showUserLoginIfNot) {
            Intent intent = new Intent();
            intent.setClass(this, UserLoginActivity.class);
            this.startActivity(intent);
        }

        return false;
    }
    /**************************************/

    /*************** network ***************/
    public static boolean isNetworkAvailable() {
        // Static, so callers without an activity instance can query the shared NetworkHelper.
        NetworkHelper helper = NetworkHelper.getInstance();
        return helper.isNetworkConnected();
    }

    /*************** destroyed ***************/
    @Override
    public boolean isDestroyed() {
        // Returns this class's own flag, so subclasses' callbacks can test it on any API level,
        // including those where the framework method is missing.
        return destroyed;
    }

    /*************** profile ***************/
    public final void setUsername(String username) {
        ((SmgApp) getApplication()).putPreference("username", username);
    }

    public final void setUserId(String userId) {
        ((SmgApp) getApplication()).putPreference("userid", userId);
    }

    /**
     * The network listener checks this stored token to decide whether to re-run the login sync.
     */
    public final void setUserToken(String userToken) {
        ((SmgApp) getApplication()).putPreference("usertoken", userToken);
    }
    /**************************************/

    /*************** configure Login/Mall/Category Sync ***************/
    // subclass can combine these methods for config its synchronized data

    protected final void configureLoginSync() {
        // Empty-string defaults send a missing id or token to anonymous login. Example: id "42"
        // with a saved token installs the token and then loads user 42, while an id with no token
        // goes anonymous.
        String userId = getPreferences().getString("userid", "");
        String userToken = getPreferences().getString("usertoken", "");
        Logger.info("SmgBaseActivity", "configureLoginSync, id: %s", userId);
        if (!userId.isEmpty() && !userToken.isEmpty()) {
            ((SmgApp) getApplication()).setToken(userToken);
            try {
                User user = User.find(Long.parseLong(userId), null);
                ((SmgApp) getApplication()).setUser(user);
            } catch (Exception ex) {
                Logger.error("SmgBaseActivity", ex.toString());
                // Only timeouts show a toast; other failures are only logged. runOnUiThread is
                // needed because the network listener calls this from an AsyncTask.
                if (ex instanceof SocketTimeoutException) {
                    // may be called from a background thread
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(context, R.string.smg_toast_network_unavailable, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        } else {
            ((SmgApp) getApplication()).anonymousLogin();
        }
    }

    protected final void configureMallSync() {
        // The default of -1 means no mall was saved, so the lookup is skipped. A failed lookup
        // leaves the app's current mall unchanged.
        long savedMallId = getPreferences().getLong("selected_mall_id", -1);
        Logger.info("SmgBaseActivity", "configureMallSync, savedMallId: %d", savedMallId);
        if (savedMallId >= 0) {
            Mall mall = null;
            try {
                mall = Mall.find(savedMallId, null);
            } catch (Exception ex) {
                Logger.error("SmgBaseActivity", ex.toString());
            }
            if (mall != null) {
                ((SmgApp) getApplication()).setMall(mall);
            } else {
                Logger.error("SmgBaseActivity", "configureMallSync, load lastMall failure");
            }
        }
    }

    /**
     * Static because it touches only the CategoryHelper singleton. It is one of the steps of the
     * background sync.
     */
    protected static void configureCategory() {
        Logger.info("SmgBaseActivity", "configureCategory");
        CategoryHelper.getInstance().init();
    }
    /**************************************/

    protected final void recreateSelf() {
        // Restarts the activity with its own intent and no transition.
        // overridePendingTransition(0, 0) around finish and the NO_ANIMATION flag suppress both
        // the exit and the entry animation. The flag is added to the activity's own intent object.
        Logger.info("SmgBaseActivity", "recreateSelf");
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }
}
