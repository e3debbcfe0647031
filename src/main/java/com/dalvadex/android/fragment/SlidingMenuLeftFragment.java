/*
 * Drives the app's left sliding menu: it shows the current user's profile or a login prompt, a
 * new-notification marker, and entries that open other screens or a share popup. Views are looked
 * up from the host activity once it exists, and all taps go through one shared click listener.
 * onResume refreshes both the profile and the notification marker, so returning from login or the
 * notification screen updates the menu. The host activity must be a SmgBaseActivity, since the
 * code casts to it to check login, read the current user and reach the sliding menu.
 */
package com.dalvadex.android.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.evlabex.smg.model.User;
import com.dalvadex.android.R;
import com.dalvadex.android.activity.HomeActivity;
import com.dalvadex.android.activity.NotificationCenterActivity;
import com.dalvadex.android.activity.ProductsOfCommentPraiseActivity;
import com.dalvadex.android.activity.ProductsOfFavoriteActivity;
import com.dalvadex.android.activity.SettingsActivity;
import com.dalvadex.android.activity.ShopsOfFollowActivity;
import com.dalvadex.android.activity.SmgBaseActivity;
import com.dalvadex.android.activity.UserLoginActivity;
import com.dalvadex.android.activity.UserProfileActivity;
import com.dalvadex.android.protocol.NotificationHelper;
import com.dalvadex.android.util.Logger;
import com.dalvadex.android.util.SystemUtils;
import com.dalvadex.android.widget.SharePopupWindow;
import com.squareup.picasso.Picasso;

public class SlidingMenuLeftFragment extends SherlockFragment {
    private User user = null;
    private View profileLayout;
    private View profileDetails;
    private View profileLogin;
    private ImageView avatarImage;
    private TextView nicknameText;
    private ImageView genderImage;
    private TextView bonusPointText;
    private Button loginButton;
    private View homepageLayout;
    private View favoriteProductsLayout;
    private View followedShopsLayout;
    private View commentedProductsLayout;
    private View notificationCenterLayout;
    private TextView notificationNewFlag;
    private View shareToFriendLayout;
    private View settingsLayout;
    private SharePopupWindow sharePopupWindow;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflated without a parent; the views are later found through the activity, not through
        // this returned view.
        View view = inflater.inflate(R.layout.smg_fragment_slidingmenu_left, null);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The lookups go through the activity, so they only work once this fragment's view is
        // attached to the activity's hierarchy, and they depend on these ids being unique there.
        // The field initializer has already set clickListener when this runs.
        profileLayout = getActivity().findViewById(R.id.profile_layout);
        profileLayout.setOnClickListener(clickListener);
        profileDetails = getActivity().findViewById(R.id.profile_details);
        profileLogin = getActivity().findViewById(R.id.profile_login);

        avatarImage = (ImageView) getActivity().findViewById(R.id.profile_avatar);
        nicknameText = (TextView) getActivity().findViewById(R.id.profile_nickname);
        genderImage = (ImageView) getActivity().findViewById(R.id.profile_gender);
        bonusPointText = (TextView) getActivity().findViewById(R.id.profile_bonus_point);

        loginButton = (Button) getActivity().findViewById(R.id.login_btn);
        loginButton.setOnClickListener(clickListener);

        homepageLayout = getActivity().findViewById(R.id.homepage_layout);
        homepageLayout.setOnClickListener(clickListener);

        favoriteProductsLayout = getActivity().findViewById(R.id.favorite_products_layout);
        favoriteProductsLayout.setOnClickListener(clickListener);

        followedShopsLayout = getActivity().findViewById(R.id.followed_shops_layout);
        followedShopsLayout.setOnClickListener(clickListener);

        commentedProductsLayout = getActivity().findViewById(R.id.commented_products_layout);
        commentedProductsLayout.setOnClickListener(clickListener);

        notificationCenterLayout = getActivity().findViewById(R.id.notification_center_layout);
        notificationCenterLayout.setOnClickListener(clickListener);

        notificationNewFlag = (TextView) getActivity().findViewById(R.id.notification_new_flag);
        
        shareToFriendLayout = getActivity().findViewById(R.id.share_to_friend_layout);
        shareToFriendLayout.setOnClickListener(clickListener);

        settingsLayout = getActivity().findViewById(R.id.settings_layout);
        settingsLayout.setOnClickListener(clickListener);
        
        // The listener's getters run only when a share happens, so they read strings and the logo
        // through whatever activity the fragment is attached to at that moment.
        sharePopupWindow = new SharePopupWindow(getActivity(),
                R.layout.smg_popupwindow_share, new SharePopupWindow.ShareListener() {
                    @Override
                    public final String getTitle() {
                        return getActivity().getString(R.string.smg_app_share_title);
                    }

                    @Override
                    public final String getText() {
                        return getActivity().getString(R.string.smg_app_share_content);
                    }

                    @Override
                    public final String getUrl() {
                        return "http://app.example";
                    }

                    @Override
                    public final Bitmap getThumb() {
                        // The cast needs the share logo resource to be a plain bitmap drawable.
                        return ((BitmapDrawable) getActivity().getResources().getDrawable(
                                R.drawable.smg_app_share_logo)).getBitmap();
                    }
                });
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info("SlidingMenuLeftFragment", "onResume");

        refreshUserProfile();
        refreshNotificationFlag();
    }

    /**
     * Public so other code can refresh the menu after a login change. Details are shown only when
     * the activity is present, checkLoginAndRedirect(false) passes and a current user exists;
     * otherwise the login prompt is shown.
     */
    public void refreshUserProfile() {
        Logger.info("SlidingMenuLeftFragment", "refreshUserProfile");

        if (getActivity() != null
                && ((SmgBaseActivity) getActivity()).checkLoginAndRedirect(false)
                && ((SmgBaseActivity) getActivity()).getCurrentUser() != null) {
            user = ((SmgBaseActivity) getActivity()).getCurrentUser();

            // With no avatar URL the default avatar is set directly; with a URL the same default
            // is the placeholder while the image loads.
            if (user.avatar_url != null) {
                Picasso
                        .with(getActivity().getApplicationContext())
                        .load(user.avatar_url)
                        .placeholder(R.drawable.smg_avatar_default).into(avatarImage);
            } else {
                avatarImage.setImageResource(R.drawable.smg_avatar_default);
            }

            nicknameText.setText(user.name);
            // The literal goes first, so a null gender is safe to compare; only "Female", in any
            // letter case, picks the female icon and every other value, including null, gets the
            // male icon.
            genderImage.setImageResource("Female".equalsIgnoreCase(user.gender) ? R.drawable.smg_gender_female
                    : R.drawable.smg_gender_male);
            bonusPointText.setText(getString(R.string.smg_slidingmenu_profile_bonus_point,
                    user.bonus));

            profileDetails.setVisibility(View.VISIBLE);
            profileLogin.setVisibility(View.GONE);
        } else {
            // The name, gender and bonus views keep their old contents here; they are only hidden.
            avatarImage.setImageResource(R.drawable.smg_avatar_default);

            profileDetails.setVisibility(View.GONE);
            profileLogin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the shared new-notification flag; GONE rather than INVISIBLE lets the marker take no
     * space when there is nothing new.
     */
    public void refreshNotificationFlag() {
        notificationNewFlag.setVisibility(NotificationHelper.getInstance().newNotification ? View.VISIBLE
                : View.GONE);
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.profile_layout:
                    // The profile screen opens only if the login check passes; showActivity is
                    // then told not to check again.
                    if (((SmgBaseActivity) getActivity()).checkLoginAndRedirect(false)) {
                        showActivity(UserProfileActivity.class, false);
                    }
                    break;

                case R.id.login_btn:
                    // The menu is closed before starting login, and the login screen is started
                    // even if it is already the current activity.
                    closeSlidingMenu();
                    SystemUtils.startActivityOfClass(getActivity(), UserLoginActivity.class);
                    break;

                case R.id.homepage_layout:
                    showActivity(HomeActivity.class, false);
                    break;

                case R.id.followed_shops_layout:
                    // Passing true makes showActivity require login with
                    // checkLoginAndRedirect(true) before opening this screen.
                    showActivity(ShopsOfFollowActivity.class, true);
                    break;

                case R.id.favorite_products_layout:
                    showActivity(ProductsOfFavoriteActivity.class, true);
                    break;

                case R.id.commented_products_layout:
                    // This entry checks login through ensureLoggedIn instead of the needLogin
                    // flag, so showActivity gets false to avoid a second check.
                    if (((SmgBaseActivity) getActivity()).ensureLoggedIn(true)) {
                        showActivity(ProductsOfCommentPraiseActivity.class, false);
                    }
                    break;

                case R.id.notification_center_layout:
                    showActivity(NotificationCenterActivity.class, false);
                    break;

                case R.id.share_to_friend_layout:
                    // The popup is anchored to the tapped row, and the menu stays open.
                    sharePopupWindow.show(v);
                    break;

                case R.id.settings_layout:
                    showActivity(SettingsActivity.class, false);
                    break;
            }
        }
    };

    /**
     * With needLogin false the login check is skipped entirely. When the check passes the menu
     * always closes, but a new activity starts only if it differs from the current one; tapping
     * Home while already on HomeActivity just closes the menu.
     */
    private void showActivity(@SuppressWarnings("rawtypes") Class activityClass, boolean needLogin) {
        if (!needLogin || ((SmgBaseActivity) getActivity()).checkLoginAndRedirect(true)) {
            Logger.info("SlidingMenuLeftFragment", "showActivity, " + activityClass);

            closeSlidingMenu();
            if (!getActivity().getClass().equals(activityClass)) {
                SystemUtils.startActivityOfClass(getActivity(), activityClass);
            }
        }
    }

    /**
     * toggle flips the menu's state; it is only called from taps inside the open menu, so here it
     * closes it.
     */
    private void closeSlidingMenu() {
        ((SmgBaseActivity) getActivity()).slidingMenu.toggle();
    }
    
}
