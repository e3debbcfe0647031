/*
 * Drives the account screens against a stub server. It covers password and partner log-in,
 * sign-up, password reset and change, phone binding, profile edits, avatar upload, resends of
 * cut-off updates and anonymous log-in. Each test starts activities, types and clicks through the
 * base class's helpers, and waits for toasts or app state. It then checks the app's session and
 * preferences, and the server's tables through http. serverUser reads a row back from the server,
 * signInPartner sets up a partner session without the log-in screens, and otherThan yields a code
 * sure to be wrong.
 */
package com.dalvadex.android;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.dalvadex.android.activity.GenericWebActivity;
import com.dalvadex.android.activity.HomeActivity;
import com.dalvadex.android.activity.PinActivity;
import com.dalvadex.android.activity.ProductsOfCommentPraiseActivity;
import com.dalvadex.android.activity.UserBindPhoneActivity;
import com.dalvadex.android.activity.UserBonusPointActivity;
import com.dalvadex.android.activity.UserFillInformationActivity;
import com.dalvadex.android.activity.UserForgetPasswordActivity;
import com.dalvadex.android.activity.UserLoginActivity;
import com.dalvadex.android.activity.UserNicknameActivity;
import com.dalvadex.android.activity.UserProfileActivity;
import com.dalvadex.android.activity.UserRegisterActivity;
import com.dalvadex.android.activity.UserResetPasswordActivity;
import com.dalvadex.android.provider.InternalStorageContentProvider;
import com.dalvadex.android.wxapi.WXEntryActivity;
import com.evlabex.smg.helper.UserToken;
import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.google.gson.JsonObject;

import eu.janmuller.android.simplecropimage.CropImage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.OutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTestBase {
    /**
     * Walks the stub server's whole users table for the row with this id; returns null when no row
     * has it.
     */
    private JsonObject serverUser(int id) throws Exception {
        for (com.google.gson.JsonElement u : http("GET", "/__stub/tables/users").getAsJsonArray()) {
            if (u.getAsJsonObject().get("id").getAsInt() == id) {
                return u.getAsJsonObject();
            }
        }
        return null;
    }

    /** Signs in a new QQ partner account (user 21, password "tok") as a completed log-in leaves the app. */
    private void signInPartner() throws Exception {
        // Gets a token straight from the token endpoint with the partner's credentials, then
        // installs it and user 21 in the app.
        JsonObject partner = http("POST", "/tokens.json?email=o123@qq.auth&password=tok&expires_at=1").getAsJsonObject();
        app().setToken(partner.get("token").getAsString());
        app().setUser(com.evlabex.smg.model.User.find(21, null));
    }

    /** A verification code other than the one sent. */
    private static String otherThan(String code) {
        // Adds one and wraps at 10000 while keeping four digits: "0417" gives "0418" and "9999"
        // gives "0000", so for a four-digit code the result always differs.
        return String.format("%04d", (Integer.parseInt(code) + 1) % 10000);
    }

    @Test
    public void loginChecksTheInputStoresTheSessionAndRemembersTheUser() throws Exception {
        UserLoginActivity login = start(UserLoginActivity.class, null);
        // A non-numeric user name fails the format check, so the first toast is about the name,
        // before the password is looked at.
        type(login, R.id.login_username_edit, "alice");
        click(login, R.id.login_enter_btn);
        waitForToast(string(R.string.smg_toast_login_username_invalid_format));
        type(login, R.id.login_username_edit, "13800000001");
        // With a valid name, a three-character password fails the password format check.
        type(login, R.id.login_password_edit, "123");
        click(login, R.id.login_enter_btn);
        waitForToast(string(R.string.smg_toast_login_password_invalid_format));
        // A well-formed but wrong password gets as far as the server and yields the log-in failure
        // toast.
        type(login, R.id.login_password_edit, "wrong-password");
        click(login, R.id.login_enter_btn);
        waitForToast(string(R.string.smg_toast_login_failure));
        type(login, R.id.login_password_edit, "secret1");
        click(login, R.id.login_enter_btn);
        waitForToast(string(R.string.smg_toast_login_success));
        // A successful log-in closes the screen and stores the session three ways: on the app, in
        // UserToken and in the preferences. It also records login mode 0 for a password log-in.
        assertTrue(login.isFinishing());
        assertEquals("Alice", app().user.name);
        assertEquals(app().getToken(), UserToken.getUserToken());
        assertEquals("1", app().getPreferences().getString("userid", null));
        assertEquals(app().getToken(), app().getPreferences().getString("usertoken", null));
        assertEquals(0, app().getPreferences().getInt("login_mode", -1));
        // A fresh log-in screen comes prefilled with the last user name entered.
        assertEquals("13800000001", text(start(UserLoginActivity.class, null), R.id.login_username_edit));

        UserLoginActivity byId = start(UserLoginActivity.class, null);
        // A numeric user ID is accepted in the user name field as well, signing in user 20.
        type(byId, R.id.login_username_edit, "20");
        type(byId, R.id.login_password_edit, "secret20");
        click(byId, R.id.login_enter_btn);
        waitFor(() -> "Dave".equals(app().user.name));
    }

    @Test
    public void eachPartnerLogsInAsItsOwnAccountAndTheProfileShowsIt() throws Exception {
        // The partner rows, buttons and icons line up by index. Each partner's email suffix shows
        // which partner account is signed in.
        String[][] partners = {{"@qq.auth", "QQ"}, {"@weibo.auth", "Weibo"}, {"@wechat.auth", "WeChat"}};
        int[] buttons = {R.id.auth_login_qq, R.id.auth_login_weibo, R.id.auth_login_wx};
        int[] icons = {R.drawable.smg_auth_login_square_qq, R.drawable.smg_auth_login_square_weibo,
                R.drawable.smg_auth_login_square_wx};
        for (int i = 0; i < 3; i++) {
            UserLoginActivity login = start(UserLoginActivity.class, null);
            click(login, buttons[i]);
            // Only WeChat goes through an extra activity before the log-in completes.
            if (i == 2) {
                next(WXEntryActivity.class); // the WeChat app answers with a code
            }
            final String suffix = partners[i][0];
            // Waits for this partner's suffix in particular, so the user left from the previous
            // iteration can't satisfy the wait.
            waitFor(() -> app().user != null && app().user.email != null && app().user.email.endsWith(suffix));
            // loginType is the index plus two: QQ gives 2, Weibo 3 and WeChat 4.
            assertEquals(i + 2, app().loginType);
            UserProfileActivity profile = start(UserProfileActivity.class, null);
            assertEquals(string(R.string.smg_profile_auth_login_text, partners[i][1]), text(profile, R.id.auth_login_info_text));
            // The profile names the partner and shows that partner's square icon.
            assertEquals(icons[i], drawableOf((android.widget.ImageView) profile.findViewById(R.id.auth_login_info_icon)));
        }
    }

    @Test
    public void registerGetsACodeSignsUpAndSetsTheNickname() throws Exception {
        click(start(UserLoginActivity.class, null), R.id.login_register_btn);
        UserRegisterActivity register = next(UserRegisterActivity.class);
        type(register, R.id.register_phone_number_edit, "13900000009");
        click(register, R.id.register_get_code_btn);
        waitForToast(string(R.string.smg_toast_verify_code_send_success));
        // Reads the code the server sent for sign-up, then types a different one so the first
        // attempt fails.
        String code = codeSentTo("13900000009", "signup");
        type(register, R.id.register_verify_code_edit, otherThan(code));
        type(register, R.id.register_password_edit, "mypass1");
        click(register, R.id.register_btn);
        // With the policy not yet accepted, the policy check fails before the code is ever
        // checked.
        waitForToast(string(R.string.smg_toast_info_need_accept_policy));
        click(register, R.id.register_policy_link);
        GenericWebActivity policy = next(GenericWebActivity.class);
        // The policy page loads asynchronously, so the test waits for a URL before comparing it.
        waitFor(() -> shadowOf((WebView) policy.findViewById(R.id.web_page)).getLastLoadedUrl() != null);
        assertEquals("http://p.app-vendor.example/privacypolicy",
                shadowOf((WebView) policy.findViewById(R.id.web_page)).getLastLoadedUrl());
        click(register, R.id.register_accept_policy_checkbox);
        click(register, R.id.register_btn);
        // With the policy accepted but the code wrong, the server rejects the sign-up.
        waitForToast(string(R.string.smg_toast_register_failure));
        type(register, R.id.register_verify_code_edit, code);
        click(register, R.id.register_btn);
        // The right code signs the user up and closes the screen. The name screen follows, then
        // home.
        waitFor(() -> register.isFinishing());
        assertEquals("13900000009", app().user.phone_number);
        UserFillInformationActivity fill = next(UserFillInformationActivity.class);
        type(fill, R.id.specify_name_edit, "Carol");
        click(fill, R.id.specify_name_btn);
        waitFor(() -> fill.isFinishing());
        next(HomeActivity.class);
        // The new account is user 21 on the server and carries the name chosen on the fill-in
        // screen.
        assertEquals("Carol", serverUser(21).get("name").getAsString());
    }

    @Test
    public void aForgottenPasswordIsResetThroughAnSmsCode() throws Exception {
        click(start(UserLoginActivity.class, null), R.id.login_forget_password_btn);
        UserForgetPasswordActivity forget = next(UserForgetPasswordActivity.class);
        type(forget, R.id.phone_number_edit, "13800000001");
        click(forget, R.id.get_code_btn);
        waitForToast(string(R.string.smg_toast_verify_code_send_success));
        // The code is fetched for the password purpose, not the sign-up one.
        type(forget, R.id.verify_code_edit, codeSentTo("13800000001", "password"));
        click(forget, R.id.confirm_verify_code_btn);
        // The new-password fields appear only after the code is confirmed, and confirming it
        // already signs the app in as user 1.
        waitFor(() -> forget.findViewById(R.id.new_password_edit) != null);
        assertEquals("Alice", app().user.name);
        type(forget, R.id.new_password_edit, "newpass1");
        type(forget, R.id.confirm_password_edit, "newpass1");
        click(forget, R.id.confirm_reset_password_btn);
        waitForToast(string(R.string.smg_toast_reset_password_success));
        next(HomeActivity.class);
        // Asking the server for a token with the new password proves the reset was saved there.
        assertEquals("1", http("POST", "/tokens.json?phone_number=13800000001&password=newpass1")
                .getAsJsonObject().get("user_id").getAsString());
    }

    @Test
    public void thePasswordIsChangedAndANewTokenTaken() throws Exception {
        signIn(1);
        String oldToken = app().getToken();
        // Signs in as user 1 first, since the change needs the current password.
        click(start(UserProfileActivity.class, null), R.id.profile_password_layout);
        UserResetPasswordActivity reset = next(UserResetPasswordActivity.class);
        type(reset, R.id.cur_password_edit, "secret1");
        type(reset, R.id.new_password_edit, "better1");
        type(reset, R.id.confirm_password_edit, "better1");
        click(reset, R.id.confirm_reset_password_btn);
        waitFor(() -> reset.isFinishing());
        // Changing the password replaces the session token as well as the stored password.
        assertTrue(!oldToken.equals(app().getToken()));
        assertEquals("better1", serverUser(1).get("password").getAsString());
    }

    @Test
    public void aPartnerAccountBindsAPhoneWithAPassword() throws Exception {
        signInPartner();
        UserProfileActivity profile = start(UserProfileActivity.class, null);
        // A partner account starts with no phone, and the bind screen offers it a password field.
        assertEquals(string(R.string.smg_profile_phone_not_bind), text(profile, R.id.profile_phone));
        click(profile, R.id.profile_phone_layout);
        UserBindPhoneActivity bind = next(UserBindPhoneActivity.class);
        assertEquals(View.VISIBLE, bind.findViewById(R.id.set_password_edit).getVisibility());
        type(bind, R.id.phone_number_edit, "13800000001"); // Alice's
        click(bind, R.id.get_code_btn);
        // A number already bound to another account is refused when the code is requested, before
        // any code is sent.
        waitForToast(string(R.string.smg_toast_auth_login_bind_exist));
        type(bind, R.id.phone_number_edit, "13700000007");
        click(bind, R.id.get_code_btn);
        waitForToast(string(R.string.smg_toast_verify_code_send_success));
        type(bind, R.id.verify_code_edit, codeSentTo("13700000007", "phone_number"));
        type(bind, R.id.set_password_edit, "partner1");
        click(bind, R.id.confirm_verify_code_btn);
        waitFor(() -> bind.isFinishing());
        assertEquals("13700000007", app().user.phone_number);
        // Binding with the right code stores both the phone and the chosen password on the server.
        assertEquals("partner1", serverUser(21).get("password").getAsString());
    }

    @Test
    public void aWrongCodeLeavesThePasswordUnchanged() throws Exception {
        signInPartner();
        click(start(UserProfileActivity.class, null), R.id.profile_phone_layout);
        UserBindPhoneActivity bind = next(UserBindPhoneActivity.class);
        type(bind, R.id.phone_number_edit, "13700000007");
        click(bind, R.id.get_code_btn);
        waitForToast(string(R.string.smg_toast_verify_code_send_success));
        String code = codeSentTo("13700000007", "phone_number");
        type(bind, R.id.verify_code_edit, otherThan(code));
        type(bind, R.id.set_password_edit, "partner1");
        click(bind, R.id.confirm_verify_code_btn);
        waitForToast(string(R.string.smg_toast_phone_bind_failure));
        // With a wrong code the bind fails and the server keeps the partner account's original
        // password.
        assertEquals("tok", serverUser(21).get("password").getAsString());
    }

    @Test
    public void aSecondPartnerLogInKeepsThePasswordTheUserSet() throws Exception {
        UserLoginActivity first = start(UserLoginActivity.class, null);
        click(first, R.id.auth_login_qq);
        waitFor(() -> first.isFinishing());
        String token = app().getToken();
        // Binds a phone and password directly through the server's API, using the session from the
        // first QQ log-in.
        http("POST", "/users/validate.json?type=phone_number&phone_number=13700000007&user_token=" + token);
        http("PUT", "/users.json?phone_number=13700000007&validation_code=" + codeSentTo("13700000007", "phone_number")
                + "&password=partner1&password_confirmation=partner1&user_token=" + token);
        UserLoginActivity again = start(UserLoginActivity.class, null);
        // A second QQ log-in into the same account must not overwrite the password set in between.
        // The password log-in that follows proves it was kept.
        click(again, R.id.auth_login_qq);
        waitFor(() -> again.isFinishing());
        UserLoginActivity login = start(UserLoginActivity.class, null);
        type(login, R.id.login_username_edit, "13700000007");
        type(login, R.id.login_password_edit, "partner1");
        click(login, R.id.login_enter_btn);
        waitForToast(string(R.string.smg_toast_login_success));
        assertEquals("13700000007", app().user.phone_number);
    }

    @Test
    public void theProfileShowsAndChangesTheUserAndLogsOut() throws Exception {
        signIn(1);
        // Built through a controller so the same activity can be paused and resumed later.
        ActivityController<UserProfileActivity> controller = Robolectric.buildActivity(UserProfileActivity.class).setup();
        UserProfileActivity profile = controller.get();
        assertEquals("1", text(profile, R.id.profile_id));
        // The profile shows user 1's ID, 120 bonus points, gender and birthday, and the phone with
        // its middle four digits masked.
        assertEquals(string(R.string.smg_profile_bonus_point_placeholder, 120), text(profile, R.id.profile_bonus_point));
        // the sliding menu has a profile_gender too; the profile's is in its own layout
        final View own = profile.findViewById(R.id.profile_root_layout);
        assertEquals("Female", text(own, R.id.profile_gender));
        assertEquals("1990-05-01", text(profile, R.id.profile_birthday));
        assertEquals("138****0001", text(profile, R.id.profile_phone));

        click(profile, R.id.profile_nickname_layout);
        UserNicknameActivity nickname = next(UserNicknameActivity.class);
        type(nickname, R.id.nickname_edit, "Ally");
        click(nickname, R.id.confirm_btn);
        waitFor(() -> nickname.isFinishing());
        // The nickname is shown again only on resume, so the test pauses and resumes before
        // checking it.
        controller.pause().resume();
        assertEquals("Ally", text(profile, R.id.profile_nickname));

        click(profile, R.id.profile_gender_layout);
        // The gender choice opens as a popup window, whose list is reached through the
        // application's latest popup.
        ListView genders = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list);
        genders.performItemClick(null, 0, 0); // Male
        waitFor(() -> "Male".equals(text(own, R.id.profile_gender)));
        // The new gender is saved on the server as well as shown.
        assertEquals("Male", serverUser(1).get("gender").getAsString());

        click(profile, R.id.profile_birthday_layout);
        DatePickerDialog picker = (DatePickerDialog) profile.getSupportFragmentManager().findFragmentByTag("birthday_date_picker");
        // The picker's month is zero-based, so 3 means April. The result shows as "1995-4-7",
        // without the zero padding of the "1990-05-01" shown at first.
        picker.onDayOfMonthSelected(1995, 3, 7);
        picker.getDialog().findViewById(R.id.done).performClick();
        waitFor(() -> "1995-4-7".equals(text(profile, R.id.profile_birthday)));

        click(profile, R.id.profile_bonus_point_layout);
        UserBonusPointActivity bonus = next(UserBonusPointActivity.class);
        // The bonus screen shows the same 120 as the profile.
        assertEquals("120", text(bonus, R.id.bonus_point_value));

        click(profile, R.id.logout_btn);
        waitForToast(string(R.string.smg_toast_logout_success));
        // Log-out clears the token and user in memory and the token in the preferences.
        assertNull(app().getToken());
        assertNull(app().user);
        assertNull(app().getPreferences().getString("usertoken", null));
    }

    @Test
    public void aPhotoFromTheCameraIsCroppedUploadedAndShown() throws Exception {
        signIn(1);
        // With external storage removed, the camera has to write into the app's internal content
        // provider, so the output URI must be that provider's base URI.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        Robolectric.setupContentProvider(InternalStorageContentProvider.class, "com.dalvadex.android");
        UserProfileActivity profile = start(UserProfileActivity.class, null);
        click(profile, R.id.profile_avatar_layout);
        ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list);
        choices.performItemClick(null, 1, 1); // take a photo
        Intent camera = shadowOf(profile).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        assertEquals(InternalStorageContentProvider.BASE_URI, output);
        // Writes an 80 by 60 JPEG to the output URI as the photo the camera would return.
        try (OutputStream photo = profile.getContentResolver().openOutputStream(output)) {
            android.graphics.Bitmap.createBitmap(80, 60, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, photo);
        }
        // The camera result makes the profile start the crop screen with a 1:1 aspect.
        shadowOf(profile).receiveResult(camera, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        assertEquals(1, crop.getIntExtra("aspectX", 0));
        // Runs the crop screen on its own intent and hands its result code and data back to the
        // profile, which uploads the cropped image.
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        shadowOf(profile).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitForToast(string(R.string.smg_toast_update_success));
        assertTrue(app().user.avatar_url.contains("/uploads/"));
        // The upload is stored as pin 11, pinned to a User.
        JsonObject pin = http("GET", "/pins/11.json").getAsJsonObject();
        assertEquals("User", pin.get("pinable_type").getAsString());

        signIn(1); // a later session loads the user with the new avatar
        // Clears earlier started intents so next finds the viewer opened by the avatar tap.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // the sliding menu has a profile_avatar too; the profile's is in its own layout
        start(UserProfileActivity.class, null).findViewById(R.id.profile_root_layout).findViewById(R.id.profile_avatar)
                .performClick();
        PinActivity viewer = next(PinActivity.class);
        // Tapping the avatar opens the pin viewer with target type 2, with the pin's medium image
        // first in its list.
        assertEquals(2, viewer.getIntent().getIntExtra("extra_pin_target_type", -1));
        assertEquals(pin.get("image_medium").getAsString(), viewer.getIntent().getStringArrayListExtra("extra_pin_urls").get(0));
    }

    @Test
    public void aPictureFromTheGalleryIsCroppedAndUploaded() throws Exception {
        signIn(2);
        UserProfileActivity profile = start(UserProfileActivity.class, null);
        click(profile, R.id.profile_avatar_layout);
        ListView choices = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list);
        choices.performItemClick(null, 0, 0); // choose from the gallery
        Intent gallery = shadowOf(profile).getNextStartedActivityForResult().intent;
        // The gallery choice sends a pick intent; a 60 by 90 JPEG in the cache directory is
        // returned as the picked file.
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        java.io.File picked = new java.io.File(profile.getCacheDir(), "picked.jpg");
        try (OutputStream out = new java.io.FileOutputStream(picked)) {
            android.graphics.Bitmap.createBitmap(60, 90, android.graphics.Bitmap.Config.ARGB_8888)
                    .compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop).setup().get();
        UserProfileActivity recreated = start(UserProfileActivity.class, null); // while the crop screen was open
        // The crop result reaches a different profile instance, which must still upload the
        // picture for user 2.
        shadowOf(recreated).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        waitForToast(string(R.string.smg_toast_update_success));
        // Pin 11 belongs to user 2, so the upload went to the signed-in account.
        assertEquals("2", http("GET", "/pins/11.json").getAsJsonObject().get("pinable_id").getAsString());
    }

    @Test
    public void anUpdateCutShortIsResentTenTimesThenReported() throws Exception {
        signIn(1);
        UserProfileActivity profile = start(UserProfileActivity.class, null);
        // The stub cuts off the next 11 responses from the users endpoint, so the first send and
        // ten resends all fail and the update is reported as failed.
        http("POST", "/__stub/faults?path=/users.json&times=11&body=cut");
        click(profile, R.id.profile_gender_layout);
        ListView genders = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.list);
        genders.performItemClick(null, 0, 0); // Male
        waitForToast(string(R.string.smg_toast_update_failure));
        // No progress dialog may be left showing once the failure is reported.
        for (android.app.Dialog progress : ShadowDialog.getShownDialogs()) {
            assertFalse(progress.isShowing());
        }
        http("POST", "/__stub/faults?path=/users.json&times=1&body=cut"); // later updates are resent again
        click(profile, R.id.profile_gender_layout);
        genders.performItemClick(null, 1, 1); // Female
        // One cut response then a normal one: the resend succeeds, so the count of resends starts
        // over for each update.
        waitForToast(string(R.string.smg_toast_update_success));
    }

    @Test
    public void ensureLoggedInStartsAnAnonymousLoginWhenThereIsNoToken() throws Exception {
        HomeActivity home = start(HomeActivity.class, null);
        // Opens the sliding menu so its commented-products entry can be clicked.
        home.slidingMenu.toggle();
        click(home, R.id.commented_products_layout);
        // Without a token the first click only starts an anonymous log-in, announced by a toast.
        waitForToast(string(R.string.smg_toast_anonymous_login_in_progress));
        waitFor(() -> app().getToken() != null && app().user != null);
        // The anonymous user carries the role mask the server gives it.
        assertEquals("64", app().user.roles_mask);
        click(home, R.id.commented_products_layout);
        // Once signed in, the same click opens the commented-products screen.
        next(ProductsOfCommentPraiseActivity.class);
    }
}
