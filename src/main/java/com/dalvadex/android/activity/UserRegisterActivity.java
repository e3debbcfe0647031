/*
 * Collects a phone number, an SMS verification code and a password, then signs the user up.
 * Tapping "get code" validates the number and asks the server for a sign-up code. On success it
 * starts a one-second timer that counts the button down from 60, and codeCounting blocks further
 * requests meanwhile. Registering validates the form, calls signup, then logs in with the same
 * credentials, then fetches the user record. The results are stored in SmgApp and the base
 * activity before moving on to the fill-in-information screen, and one progress dialog spans the
 * whole chain.
 */
package com.dalvadex.android.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.evlabex.smg.model.User;
import com.dalvadex.android.R;
import com.dalvadex.android.app.SmgApp;
import com.dalvadex.android.util.DateTimeUtils;
import com.dalvadex.android.util.Logger;
import com.dalvadex.android.util.SystemUtils;
import com.dalvadex.android.util.TextUtils;
import com.dalvadex.android.util.TimerHelper;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserRegisterActivity extends GenericTitlebarBaseActivity {
    /**
     * These six view fields are filled by UserRegisterActivity$$ViewInjector during
     * ButterKnife.inject, so they are null until onCreate has called it.
     */
    EditText phoneNumberEdit;
    EditText verifyCodeEdit;
    EditText passwordEdit;
    Button getCodeButton;
    CheckBox acceptPolicyCheckBox;
    TextView policyLinkText;

    TimerHelper timerHelper;
    /**
     * True while the countdown runs; it is set only in the sign-up-code success callback and
     * cleared by the timer when the count reaches zero.
     */
    boolean codeCounting = false;
    /**
     * Seconds left on the button. It is -1 before the first request and again after the countdown
     * ends, because the final tick decrements it past zero.
     */
    int countdownSeconds = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smg_activity_user_register);
        ButterKnife.inject(this);

        showTitle(R.string.smg_register);

        policyLinkText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线

        // Button updates inside onTick are posted with runOnUiThread, so they run on the UI thread
        // whatever thread the timer ticks on.
        timerHelper = new TimerHelper(new TimerHelper.TimerListener() {
            @Override
            public void onTick() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // show the remaining seconds, restore the button once the countdown is over
                        int seconds = countdownSeconds--;
                        // The post-decrement shows the value before decrementing. Starting from
                        // 60, ticks display 60 down to 1, and the 61st tick reads 0, stops the
                        // timer, and restores the label and the magenta background.
                        if (seconds > 0) {
                            getCodeButton.setText(getString(R.string.smg_profile_get_verify_code_frozen, seconds));
                        } else {
                            timerHelper.stop();
                            getCodeButton.setText(R.string.smg_profile_get_verify_code);
                            getCodeButton.setBackgroundResource(R.drawable.smg_btn_bg_magenta);
                            codeCounting = false;
                        }
                    }
                });
            }
        }, DateTimeUtils.MILLIS_PER_SECOND);
    }

    private void setRegisterProgress(boolean show) {
        if (show) {
            showProgressDialog(R.string.smg_progress_registering);
        } else {
            dismissProgressDialog();
        }
    }

    public final void requestVerifyCode() {
        // Taps are ignored while a countdown is running, so a new code cannot be requested before
        // the button is restored.
        if (codeCounting) return;

        if (!TextUtils.isMobile(phoneNumberEdit.getText().toString())) {
            Toast.makeText(context, R.string.smg_toast_phone_number_invalid, Toast.LENGTH_SHORT).show();
            return;
        }

        User.getSignUpCode(phoneNumberEdit.getText().toString(), new Callback() {
            @Override
            public void success(Object o, Response response) {
                // isDestroyed keeps the callback from touching views after the user has left the
                // screen while the request was in flight.
                if (!isDestroyed()) {
                    Logger.info("UserRegisterActivity", "getSignUpCode success");
                    // Two requests sent before either reply would both land here; this check keeps
                    // the second reply from resetting the count to 60 and calling
                    // timerHelper.start again.
                    if (!codeCounting) {
                        getCodeButton.setBackgroundResource(R.drawable.smg_btn_bg_gray);
                        countdownSeconds = 60;
                        timerHelper.start();
                        codeCounting = true;
                    }
                    Toast.makeText(context, R.string.smg_toast_verify_code_send_success, Toast.LENGTH_SHORT).show();

                    verifyCodeEdit.requestFocus();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                if (!isDestroyed()) {
                    Logger.info("UserRegisterActivity", "getSignUpCode failure: " + retrofitError.toString());
                }
            }
        });
    }

    public final void register() {
        final String phoneNumber = phoneNumberEdit.getText().toString();
        final String verifyCode = verifyCodeEdit.getText().toString();
        final String password = passwordEdit.getText().toString();

        // Policy acceptance is checked before any field. The remaining checks stop at the first
        // failing one, so each tap shows only one toast.
        if (!acceptPolicyCheckBox.isChecked()) {
            Toast.makeText(context, R.string.smg_toast_info_need_accept_policy, Toast.LENGTH_SHORT).show();
            return;
        }

        if (!TextUtils.isMobile(phoneNumber)) {
            Toast.makeText(context, R.string.smg_toast_phone_number_invalid, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isFourChars(verifyCode)) {
            Toast.makeText(context, R.string.smg_toast_verify_code_invalid, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isPasswordLength(password)) {
            Toast.makeText(context, R.string.smg_toast_password_invalid, Toast.LENGTH_SHORT).show();
        } else {
            Map<String, String> info = new HashMap<String, String>();
            info.put("phone_number", phoneNumber);
            info.put("validation_code", verifyCode);
            info.put("password", password);
            // There is a single password field, so the same value is sent as the confirmation.
            info.put("password_confirmation", password);

            // The dialog stays up across signup, login and user lookup. It is dismissed on signup
            // failure, on login failure, or when the user lookup finishes.
            setRegisterProgress(true);

            User.signup(info, new Callback() {
                @Override
                public void success(Object o, Response response) {
                    if (!isDestroyed()) {
                        Logger.info("UserRegisterActivity", "doRegister success");
                        Toast.makeText(context, R.string.smg_toast_register_success, Toast.LENGTH_SHORT).show();

                        // Logs in straight away with the phone number and password just
                        // registered, so the user does not have to sign in by hand.
                        User.login(phoneNumber, password, new Callback() {
                            @Override
                            public void success(Object o, Response response) {
                                Map map = (Map) o;
                                // The login body is read as a map holding string entries under
                                // user_id and token.
                                final String userId = (String) map.get("user_id");
                                final String token = (String) map.get("token");
                                Logger.info("UserRegisterActivity", "doLogin success, id %s", userId);

                                setUsername(phoneNumber);

                                ((SmgApp) getApplication()).setToken(token);

                                // Long.parseLong needs user_id to be a decimal string; for
                                // example, "42" becomes 42L for the lookup.
                                User.find(Long.parseLong(userId), new Callback() {
                                    @Override
                                    public void success(Object o, Response response) {
                                        User user = (User) o;
                                        setRegisterProgress(false);
                                        Logger.info("UserRegisterActivity", "find User(%s), success", userId);
                                        ((SmgApp) getApplication()).setUser(user);

                                        // The id and token are saved through the base activity
                                        // only after the user record is found; the token already
                                        // went into SmgApp at login.
                                        setUserId(user.id);
                                        setUserToken(token);

                                        // 跳转到填写信息界面
                                        SystemUtils.startActivityOfClass(context, UserFillInformationActivity.class);
                                        finish();
                                    }

                                    @Override
                                    public void failure(RetrofitError retrofitError) {
                                        setRegisterProgress(false);

                                        Logger.info("UserRegisterActivity", "find User(%s), failure: %s", userId, retrofitError.toString());
                                        // A lookup failure still closes the screen and leaves the
                                        // login token stored in SmgApp.
                                        finish();
                                    }
                                });
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                Logger.info("UserRegisterActivity", "doLogin, failure: " + retrofitError.toString());
                                setRegisterProgress(false);
                                Toast.makeText(context, R.string.smg_toast_login_failure, Toast.LENGTH_SHORT).show();
                                finish();
                            }
                        });
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    if (!isDestroyed()) {
                        Logger.info("UserRegisterActivity", "doRegister failure: " + retrofitError.toString());
                        Toast.makeText(context, R.string.smg_toast_register_failure, Toast.LENGTH_SHORT).show();
                        setRegisterProgress(false);
                    }
                }
            });
        }
    }

    /**
     * Opens the privacy policy in GenericWebActivity, passing the title resource and the page
     * address as intent extras.
     */
    public final void openPrivacyPolicy() {
        Intent intent = new Intent();
        intent.putExtra("extra_center_title_res", R.string.smg_settings_privacy_policy_title);
        intent.putExtra("extra_url", "http://p.app-vendor.example/privacypolicy");
        SystemUtils.startActivityClearTop(context, GenericWebActivity.class, intent);
    }
}
