/*
 * Binds the profile screen's views into UserProfileActivity's package-visible fields and attaches
 * click handlers to them, using ButterKnife's Finder so a missing required view is reported with
 * the quoted description. ButterKnife.inject(this) in the activity's onCreate runs inject after
 * the layout is set, and reset clears the same fifteen view fields again. Most listeners forward
 * to a method on the activity. The birthday click instead sets up and shows the activity's
 * birthdayPicker. The logout click calls the server, and on success clears the session kept in
 * SmgApp and in the activity's preferences.
 */
package com.dalvadex.android.activity;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.evlabex.smg.model.User;
import com.dalvadex.android.R;
import com.dalvadex.android.app.SmgApp;
import com.dalvadex.android.opensdk.TencentHelper;
import com.dalvadex.android.util.Logger;

import java.util.Calendar;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserProfileActivity$$ViewInjector
{
    /**
     * source is what Finder searches for each id. The anonymous listeners capture activity, so the
     * views keep it reachable for as long as they hold them.
     */
    public static void inject(ButterKnife.Finder finder, final UserProfileActivity activity, Object source)
    {
        activity.mRootLayout = (FrameLayout) finder.findRequiredView(source, R.id.profile_root_layout, "field 'mRootLayout'");
        // One lookup serves both the field and the click binding. The description string only
        // feeds the error text; the click itself runs showAvatarPin.
        View view = finder.findRequiredView(source, R.id.profile_avatar, "field 'mAvatar' and method 'onShowAvatar'");
        activity.mAvatar = (ImageView) view;
        // DebouncingOnClickListener drops repeated taps that arrive before it re-enables, so a
        // quick double tap starts the pin screen once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view)
            {
                activity.showAvatarPin();
            }
        });
        activity.mId = (TextView) finder.findRequiredView(source, R.id.profile_id, "field 'mId'");
        activity.mBonusPoint = (TextView) finder.findRequiredView(source, R.id.profile_bonus_point, "field 'mBonusPoint'");
        activity.mGender = (TextView) finder.findRequiredView(source, R.id.profile_gender, "field 'mGender'");
        activity.mBirthday = (TextView) finder.findRequiredView(source, R.id.profile_birthday, "field 'mBirthday'");
        activity.mNickname = (TextView) finder.findRequiredView(source, R.id.profile_nickname, "field 'mNickname'");
        activity.mPhone = (TextView) finder.findRequiredView(source, R.id.profile_phone, "field 'mPhone'");
        view = finder.findRequiredView(source, R.id.profile_password_layout, "field 'mPasswordLayout' and method 'onResetPassword'");
        activity.mPasswordLayout = (RelativeLayout) view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view)
            {
                activity.resetPassword();
            }
        });
        activity.mAvatarEnter = (ImageView) finder.findRequiredView(source, R.id.profile_avatar_enter, "field 'mAvatarEnter'");
        activity.mGenderEnter = (ImageView) finder.findRequiredView(source, R.id.profile_gender_enter, "field 'mGenderEnter'");
        activity.mNicknameEnter = (ImageView) finder.findRequiredView(source, R.id.profile_nickname_enter, "field 'mNicknameEnter'");
        // mAuthLoginLayout is declared as a plain View, so no cast is needed here.
        activity.mAuthLoginLayout = finder.findRequiredView(source, R.id.auth_login_info_layout, "field 'mAuthLoginLayout'");
        activity.mAuthLoginIcon = (ImageView) finder.findRequiredView(source, R.id.auth_login_info_icon, "field 'mAuthLoginIcon'");
        activity.mAuthLoginText = (TextView) finder.findRequiredView(source, R.id.auth_login_info_text, "field 'mAuthLoginText'");
        // This row has no field, and only its listener is bound. The clicked row view is passed to
        // showAvatarMenu, which uses it to place the popup.
        finder.findRequiredView(source, R.id.profile_avatar_layout, "method 'onUpdateAvatar'").setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public final void doClick(View view)
            {
                activity.showAvatarMenu(view);
            }
        });
        // Bonus points open whatever the phoneBound state is; only the avatar, gender and nickname
        // handlers check it.
        finder.findRequiredView(source, R.id.profile_bonus_point_layout, "method 'onShowBonusPoint'").setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public final void doClick(View view)
            {
                activity.showBonusPoints();
            }
        });
        finder.findRequiredView(source, R.id.profile_gender_layout, "method 'onSelectGender'").setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public final void doClick(View view)
            {
                activity.showGenderMenu(view);
            }
        });
        finder.findRequiredView(source, R.id.profile_birthday_layout, "method 'onSelectBirthday'").setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public final void doClick(View view)
            {
                // limit the selectable years to the picker's minimum year up to the current year
                // setYearRange throws on a bad year, so the picker never opens. For example, a
                // device clock set to 2038 makes this throw.
                int minYear = activity.birthdayPicker.getMinYear();
                // activity.calendar is created once when the activity object is built and never
                // refreshed, so this is the year at that moment rather than at the time of the
                // click.
                int maxYear = activity.calendar.get(Calendar.YEAR);
                activity.birthdayPicker.setYearRange(minYear, maxYear);
                // The BIRTHDAY_DATE_PICKER tag is the one onCreate searches for after recreation
                // to reattach dateSetListener to a restored dialog.
                activity.birthdayPicker.show(activity.getSupportFragmentManager(), UserProfileActivity.BIRTHDAY_DATE_PICKER);
            }
        });
        finder.findRequiredView(source, R.id.profile_nickname_layout, "method 'onUpdateNickname'").setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public final void doClick(View view)
            {
                activity.editNickname();
            }
        });
        finder.findRequiredView(source, R.id.profile_phone_layout, "method 'onBindPhone'").setOnClickListener(new DebouncingOnClickListener() {

            @Override
            public final void doClick(View view)
            {
                activity.bindPhone();
            }
        });
        finder.findRequiredView(source, R.id.logout_btn, "method 'onLogout'").setOnClickListener(new DebouncingOnClickListener()
        {
            @Override
            public final void doClick(View view)
            {
                // Sends the current user id and the token held by SmgApp. The Callback is raw, so
                // success receives data as a plain Object.
                User.logout(activity.getCurrentUserId(), ((SmgApp) activity.getApplication()).getToken(), new Callback()
                {
                    @Override
                    public void success(Object data, Response response)
                    {
                        Logger.info("UserProfileActivity", "logout, success: " + data);
                        SmgApp smgApp = (SmgApp) activity.getApplication();
                        // Clears the in-memory token and user, then removes the userid and
                        // usertoken preference keys, so neither the application object nor the
                        // stored copy keeps the session.
                        smgApp.setToken(null);
                        smgApp.setUser(null);
                        SharedPreferences.Editor editor = activity.getPreferences().edit();
                        editor.remove("userid");
                        editor.remove("usertoken");
                        // commit() writes the removals synchronously, before the TencentHelper
                        // sign-out and finish().
                        editor.commit();
                        // The TencentHelper sign-out runs when loginType is 2 or the helper
                        // reports its account type. Even then, it runs only when the helper's
                        // tencent object exists and its session is valid.
                        if (smgApp.loginType == 2 || TencentHelper.getInstance(activity).isQqAccount()) {
                            TencentHelper helper = TencentHelper.getInstance(activity);
                            if (helper.tencent != null && helper.tencent.isSessionValid()) {
                                Logger.info("TencentHelper", "logout");
                                helper.tencent.logout(helper.context);
                            }
                        }
                        // The application context is used because the activity finishes right after.
                        Toast.makeText(activity.getApplication(), R.string.smg_toast_logout_success, Toast.LENGTH_SHORT).show();
                        // finish() is reached only on success, so a failed logout leaves the user
                        // on this screen still signed in.
                        activity.finish();
                    }

                    @Override
                    public void failure(RetrofitError error)
                    {
                        // Failure only logs. The session, preferences and screen stay as they
                        // were, and no message is shown.
                        Logger.error("UserProfileActivity", "logout, failure: " + error);
                    }

                });
            }
        });
    }

    /**
     * Nulls the fifteen view fields set by inject. The click listeners set on the views are not
     * removed.
     */
    public static void reset(UserProfileActivity activity)
    {
        activity.mRootLayout = null;
        activity.mAvatar = null;
        activity.mId = null;
        activity.mBonusPoint = null;
        activity.mGender = null;
        activity.mBirthday = null;
        activity.mNickname = null;
        activity.mPhone = null;
        activity.mPasswordLayout = null;
        activity.mAvatarEnter = null;
        activity.mGenderEnter = null;
        activity.mNicknameEnter = null;
        activity.mAuthLoginLayout = null;
        activity.mAuthLoginIcon = null;
        activity.mAuthLoginText = null;
    }
}
