/*
 * Screen that binds a phone number to the current user. When the launching intent sets
 * extra_set_password_required, it also asks for a new password. requestVerifyCode validates the
 * number, asks the server for a code, and then locks the button with a countdown driven by
 * TimerHelper. confirmBind validates the inputs and passes them to bindPhone, which updates the
 * user on the server. On success the local user is refreshed and the screen finishes.
 */
package com.dalvadex.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.evlabex.smg.model.User;
import com.dalvadex.android.R;
import com.dalvadex.android.app.SmgApp;
import com.dalvadex.android.util.DateTimeUtils;
import com.dalvadex.android.util.Logger;
import com.dalvadex.android.util.TextUtils;
import com.dalvadex.android.util.TimerHelper;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserBindPhoneActivity extends GenericTitlebarBaseActivity {

    EditText phoneNumberEdit;
    EditText verifyCodeEdit;
    EditText setPasswordEdit;
    Button getCodeButton;
    Button confirmButton;

    TimerHelper timer;
    /**
     * True from a successful code request until the countdown ends. While it is true,
     * requestVerifyCode ignores further taps.
     */
    boolean codeSending = false;
    /**
     * -1 until a code is sent; after that, the seconds left, decremented once per tick.
     */
    int countdown = -1;

    private boolean passwordRequired = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The password field is shown and sent only when the launching intent asks for it.
        if (getIntent() != null) {
            passwordRequired = getIntent().getBooleanExtra("extra_set_password_required", false);
        }

        setContentView(R.layout.smg_layout_verify_code);
        ButterKnife.inject(this);

        showTitle(R.string.smg_profile_bind_phone_title);
        confirmButton.setText(R.string.smg_profile_bind_phone);
        setPasswordEdit.setVisibility(passwordRequired ? View.VISIBLE : View.GONE);

        // Ticks once per second, and each tick is posted to the UI thread because it changes the
        // button. Example: from 60, the first tick shows 60 and leaves 59, and the tick that reads
        // 0 stops the timer and restores the button, so the label counts down 60 to 1.
        timer = new TimerHelper(new TimerHelper.TimerListener() {
            @Override
            public final void onTick() {
                UserBindPhoneActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        int remaining = countdown--;
                        if (remaining > 0) {
                            getCodeButton.setText(getString(R.string.smg_profile_get_verify_code_frozen, remaining));
                        } else {
                            timer.stop();
                            getCodeButton.setText(R.string.smg_profile_get_verify_code);
                            getCodeButton.setBackgroundResource(R.drawable.smg_btn_bg_magenta);
                            codeSending = false;      // accept request code again
                        }
                    }
                });
            }
        }, DateTimeUtils.MILLIS_PER_SECOND);
    }

    private void bindPhone(final String phoneNumber, String validationCode, String setPassword) {
        Map<String, Object> args = new HashMap<String, Object>();
        args.put("phone_number", phoneNumber);
        args.put("validation_code", validationCode);
        // The password is sent as both the password and its confirmation, because the screen has
        // only one password field.
        if (passwordRequired && setPassword != null) {
            args.put("password", setPassword);
            args.put("password_confirmation", setPassword);
        }

        User.update(args, new Callback<Object>() {
            @Override
            public void success(Object obj, Response response) {
                // The callback may arrive after the activity is gone, so views and toasts are
                // touched only while it is alive.
                if (!isDestroyed()) {
                    Logger.info("UserBindPhoneActivity", "bindPhone success");
                    Toast.makeText(context, R.string.smg_toast_phone_bind_success, Toast.LENGTH_SHORT).show();

                    if (passwordRequired) {     // reload the user after setting a password
                        // Reloads the user after the password change so the app's user object
                        // matches the server. The screen finishes whether or not the reload
                        // succeeds.
                        User.find(getCurrentUserId(), new Callback() {
                            @Override
                            public void success(Object obj, Response response) {
                                User user = (User) obj;
                                Logger.info("UserBindPhoneActivity", "reloadUser(%d), success", getCurrentUserId());
                                ((SmgApp) getApplication()).setUser(user);

                                finish();
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                Logger.info("UserBindPhoneActivity", "reloadUser(%d), failure: %s",
                                        getCurrentUserId(), error.toString());
                                finish();
                            }
                        });
                    } else {
                        // update local phone
                        getCurrentUser().phone_number = phoneNumber;
                        finish();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isDestroyed()) {
                    Logger.info("UserBindPhoneActivity", "bindPhone failure: " + error.toString());
                    Toast.makeText(context, R.string.smg_toast_phone_bind_failure, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void requestVerifyCode() {
        // Ignored while a countdown is running.
        if (codeSending) {
            return;
        }

        final String phoneNumber = phoneNumberEdit.getText().toString();
        if (!TextUtils.isMobile(phoneNumber)) {
            Toast.makeText(context, R.string.smg_toast_phone_number_invalid, Toast.LENGTH_SHORT).show();
            return;
        } else if (phoneNumber.equals(getCurrentUser().phone_number)) {
            Toast.makeText(context, R.string.smg_toast_phone_number_already_bind, Toast.LENGTH_SHORT).show();
            return;
        }

        User.getBindPhoneCode(phoneNumberEdit.getText().toString(), new Callback() {
            @Override
            public void success(Object o, Response response) {
                if (isDestroyed()) {
                    return;
                }

                Logger.info("UserBindPhoneActivity", "getBindPhoneCode success");
                // disable getCodeButton and start count down
                if (!codeSending) {
                    // lock the button for 60 seconds
                    getCodeButton.setBackgroundResource(R.drawable.smg_btn_bg_gray);
                    // Done only on the first success. If two requests were in flight, the later
                    // success finds codeSending true and does not restart the timer.
                    countdown = 60;
                    timer.start();
                    codeSending = true;
                }

                // move focus to verifyCodeEdit
                Toast.makeText(context, R.string.smg_toast_verify_code_send_success, Toast.LENGTH_SHORT).show();
                verifyCodeEdit.requestFocus();
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isDestroyed()) {
                    Logger.info("UserBindPhoneActivity", "getBindPhoneCode failure: %s",  error.toString());
                    // Only a 422 status shows a toast. Other failures, and errors with no
                    // response, are only logged.
                    if (error != null && error.getResponse() != null) {
                        if (error.getResponse().getStatus() == 422) {
                            Toast.makeText(context, R.string.smg_toast_auth_login_bind_exist, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });
    }

    public void confirmBind() {
        final String phoneNumber = phoneNumberEdit.getText().toString();
        final String verifyCode = verifyCodeEdit.getText().toString();
        // Number, code and, when required, password each go through their TextUtils check. The
        // first one that fails shows a toast and stops before anything is sent.
        if (!TextUtils.isMobile(phoneNumber)) {
            Toast.makeText(context, R.string.smg_toast_phone_number_invalid, Toast.LENGTH_SHORT).show();
            return;
        } else if (phoneNumber.equals(getCurrentUser().phone_number)) {
            Toast.makeText(context, R.string.smg_toast_phone_number_already_bind, Toast.LENGTH_SHORT).show();
            return;
        } else if (!TextUtils.isFourChars(verifyCode)) {
            Toast.makeText(context, R.string.smg_toast_verify_code_invalid, Toast.LENGTH_SHORT).show();
            return;
        }

        // The password is read and checked only when the intent required it; otherwise bindPhone
        // gets null and leaves it out.
        if (passwordRequired) {
            final String password = setPasswordEdit.getText().toString();
            if (!TextUtils.isPasswordLength(password)) {
                Toast.makeText(context, R.string.smg_toast_password_invalid, Toast.LENGTH_SHORT).show();
                return;
            }
            bindPhone(phoneNumber, verifyCode, password);
        } else {
            bindPhone(phoneNumber, verifyCode, null);
        }
    }
}
