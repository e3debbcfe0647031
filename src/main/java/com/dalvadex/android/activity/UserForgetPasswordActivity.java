/*
 * Runs a password reset in three steps on one screen: request an SMS code for a phone number,
 * check the code, then set a new password. One click listener serves all three buttons and
 * branches on the view id. Checking the code stores the returned token on the application and on
 * the activity, then loads the user. After that it swaps the content view to the reset layout and
 * binds its fields. The final update sends the new password with the reset token from the first
 * step, then opens HomeActivity. A one-second timer counts the code button down between requests.
 */
package com.dalvadex.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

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

public class UserForgetPasswordActivity extends GenericTitlebarBaseActivity {

    private EditText phoneNumberEdit;
    EditText verifyCodeEdit;

    private Button  confirmVerifyCodeBtn;

    /**
     * 获取验证码的按钮
     */
    Button getCodeBtn;


    /**
     * These three stay null until code verification swaps in the reset layout; the reset branch
     * reads them and assumes that has happened.
     */
    EditText newPasswordEdit;
    EditText confirmPasswordEdit;
    Button confirmResetPasswordBtn;

    //定时
    TimerHelper timer;
    /**
     * Set from the reply to each successful code request, then sent along with the new password.
     */
    String resetPasswordToken = null;

    /**
     * Seconds left before another code may be requested; it stays -1 until the first request
     * succeeds.
     */
    int countdown = -1;
    /**
     * True while the countdown runs. It blocks the get-code branch and keeps a second success from
     * restarting the timer.
     */
    boolean codeFrozen = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showTitle(R.string.smg_forget_password_title);
        setContentView(R.layout.smg_layout_verify_code);

        phoneNumberEdit = (EditText) findViewById(R.id.phone_number_edit);
        // The hint and the confirm button's label are set in code here rather than taken from the
        // layout.
        phoneNumberEdit.setHint(R.string.smg_forget_password_hint_input_phone_number);

        verifyCodeEdit = (EditText) findViewById(R.id.verify_code_edit);

        getCodeBtn = (Button) findViewById(R.id.get_code_btn);
        // Both buttons share clickListener, which branches on the view id; the reset button is
        // added to it after verification.
        getCodeBtn.setOnClickListener(clickListener);

        confirmVerifyCodeBtn = (Button) findViewById(R.id.confirm_verify_code_btn);
        confirmVerifyCodeBtn.setText(R.string.smg_forget_password_confirm_verify_code);
        confirmVerifyCodeBtn.setOnClickListener(clickListener);

        // The timer ticks once per MILLIS_PER_SECOND. Each tick hops to the main thread through
        // runOnUiThread before it touches views or the shared fields.
        timer = new TimerHelper(new TimerHelper.TimerListener() {

            @Override
            public void onTick() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The post-decrement tests the old value and shows it. Starting from 60,
                        // the first tick tests 60, leaves 59 and shows 60. The tick that starts at
                        // 1 shows 1 and leaves 0. The next tick fails the test, leaves -1, stops
                        // the timer, restores the label and colour, and clears codeFrozen. So the
                        // label counts 60 down to 1 and unlocks on the 61st tick.
                        if (countdown-- > 0) {
                            getCodeBtn.setText(getString(R.string.smg_profile_get_verify_code_frozen, countdown + 1));
                        } else {
                            // 在主线程里执行
                            timer.stop();

                            getCodeBtn.setText(R.string.smg_profile_get_verify_code);
                            getCodeBtn.setBackgroundResource(R.drawable.smg_btn_bg_magenta);

                            codeFrozen = false;
                        }
                    }
                });
            }
        }, DateTimeUtils.MILLIS_PER_SECOND);

    }

    /**
     * Built as a field initializer, so it already exists when onCreate attaches it to the buttons.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // Read on every click, including the reset branch, which never uses it.
            String phoneNumberStr = phoneNumberEdit.getText().toString();
            switch (v.getId()) {

                case R.id.get_code_btn:
                    // While frozen, a click does nothing and shows no toast.
                    if (!codeFrozen) {
                        if (!TextUtils.isMobile(phoneNumberStr)) {
                            Toast.makeText(context, R.string.smg_toast_phone_number_invalid, Toast.LENGTH_SHORT).show();

                        } else {

                            // 调用生成短信验证码API
                            User.forgetPassword(phoneNumberEdit.getText().toString(), new Callback() {
                                @Override
                                public void success(Object o, Response response) {
                                    // The reply is cast to a string map before the destroyed
                                    // check; reset_password_token is read from it.
                                    final Map<String, String> forgetPasswordMap = (Map<String, String>) o;
                                    // If the activity is destroyed by the time the reply arrives,
                                    // nothing else happens.
                                    if (!isDestroyed()) {
                                        Toast.makeText(context, R.string.smg_toast_verify_code_send_success, Toast.LENGTH_SHORT).show();

                                        // Checked again because two clicks can both send requests
                                        // before either reply returns; only the first reply to
                                        // arrive starts the timer.
                                        if (!codeFrozen) {
                                            getCodeBtn.setBackgroundResource(R.drawable.smg_btn_bg_gray);

                                            // With a one-second tick, this gives a 60-second wait
                                            // before the next request.
                                            countdown = 60;
                                            timer.start();
                                            codeFrozen = true;
                                        }
                                        verifyCodeEdit.requestFocus();
                                        // Every successful reply overwrites the token, so the
                                        // newest request's token is the one sent at reset.
                                        resetPasswordToken = forgetPasswordMap.get("reset_password_token");
                                        Logger.debug("UserForgetPasswordActivity", "getResetPasswordCode success");
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // Failure is only logged. No toast is shown and the button
                                    // stays unfrozen, so the user can try again.
                                    if (!isDestroyed()) {
                                        Logger.debug("UserForgetPasswordActivity", "getResetPasswordCode failure: " + error.toString());
                                    }
                                }
                            });
                        }
                    }
                    break;

                case R.id.confirm_verify_code_btn:
                    /*
                    验证验证码
                     */
                    final String verifyCodeStr = verifyCodeEdit.getText().toString();

                    // The phone number is checked again because it may have been edited after the
                    // code was sent.
                    if (!TextUtils.isMobile(phoneNumberStr)) {
                        Toast.makeText(context, R.string.smg_toast_phone_number_invalid, Toast.LENGTH_SHORT).show();
                    } else if (!TextUtils.isFourChars(verifyCodeStr)) {
                        Toast.makeText(context, R.string.smg_toast_verify_code_invalid, Toast.LENGTH_SHORT).show();
                    } else {

                        // 判断验证码是否正确
                        User.verifyCode(phoneNumberStr, verifyCodeStr, new Callback() {
                            @Override
                            public void success(Object o, Response response) {
                                final Map<String, String> userMap = (Map<String, String>) o;
                                if (!isDestroyed()) {
                                    // 获得id和token
                                    final String userId = userMap.get("user_id");
                                    String token = userMap.get("token");
                                    // A reply with a missing or empty token is treated as a wrong
                                    // code and gets the same toast as a failed request.
                                    if ((token == null) || (token.isEmpty())) {
                                        Toast.makeText(context, R.string.smg_toast_verify_code_failure, Toast.LENGTH_SHORT).show();
                                    } else {
                                        Logger.debug("UserForgetPasswordActivity", "verifyCode success, id %s", userId);
                                        // 保存用户token
                                        final SmgApp application = (SmgApp) getApplication();
                                        application.setToken(token);
                                        setUserToken(token);

                                        // 查找用户信息
                                        User.find (Long.parseLong (userId), new Callback() {
                                            @Override
                                            public void success(Object o, Response response) {
                                                // The cast happens before the destroyed check; the
                                                // found user is kept on the application.
                                                final User user = (User) o;
                                                if (!isDestroyed()) {
                                                    Logger.debug("UserForgetPasswordActivity", "find User(%s), success", userId);

                                                    // 保存获得的用户信息
                                                    application.setUser(user);

                                                    // 设置新密码界面
                                                    setContentView(R.layout.smg_layout_reset_password);
                                                    // setContentView replaces the whole layout, so the
                                                    // phone, code and button fields now point at views
                                                    // no longer on screen. Adding the reset button to
                                                    // clickListener routes its id to the third case.
                                                    newPasswordEdit = (EditText) findViewById(R.id.new_password_edit);
                                                    confirmPasswordEdit = (EditText) findViewById(R.id.confirm_password_edit);
                                                    confirmResetPasswordBtn = (Button) findViewById(R.id.confirm_reset_password_btn);
                                                    confirmResetPasswordBtn.setText(R.string.smg_forget_password_confirm_reset_password);
                                                    confirmResetPasswordBtn.setOnClickListener(clickListener);

                                                }
                                            }

                                            @Override
                                            public void failure(RetrofitError error) {
                                                // Lookup failure is only logged; the screen stays on
                                                // the code layout with no message.
                                                if (!isDestroyed()) {
                                                    Logger.debug("UserForgetPasswordActivity", "find User(%s), failure: %s", userId, error.toString ());
                                                }
                                            }
                                        });
                                    }
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                if (!isDestroyed()) {
                                    Logger.debug("UserForgetPasswordActivity", "verifyCode failure: " + error.toString());
                                    Toast.makeText(context, R.string.smg_toast_verify_code_failure, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });

                    }
                    break;

                // This branch is reachable only after the layout swap has bound the reset button,
                // so both password fields are set.
                case R.id.confirm_reset_password_btn:

                    /*
                    重设密码
                     */
                    final String password = newPasswordEdit.getText().toString();
                    final String confirmPassword = confirmPasswordEdit.getText().toString();
                    // The length rule is left to TextUtils.isPasswordLength; a failure shows a
                    // toast and sends nothing.
                    if (!TextUtils.isPasswordLength(password)) {
                        Toast.makeText(context, R.string.smg_toast_password_invalid, Toast.LENGTH_SHORT).show();
                    } else if (!password.equals(confirmPassword)) {
                        Toast.makeText(context, R.string.smg_toast_password_not_match_each_other, Toast.LENGTH_SHORT).show();
                    } else {

                        // 重设密码
                        Map<String, Object> passwordParam = new HashMap<String, Object>();
                        passwordParam.put("password", password);
                        passwordParam.put("password_confirmation", password);
                        // This is the token from the latest successful code request, not the one
                        // from verification.
                        passwordParam.put("reset_password_token", resetPasswordToken);
                        User.update(passwordParam, new Callback<Object>() {
                            @Override
                            public void success(Object o, Response response) {
                                // On success the screen shows a toast, opens HomeActivity and
                                // closes. On failure it shows a toast and stays on the reset
                                // layout for another try.
                                if (!isDestroyed()) {
                                    Logger.debug("UserForgetPasswordActivity", "resetPasswordWithToken success");
                                    Toast.makeText(context, R.string.smg_toast_reset_password_success, Toast.LENGTH_SHORT).show();

                                    SystemUtils.startActivityOfClass(context, HomeActivity.class);
                                    finish();
                                }
                            }

                            @Override
                            public void failure(RetrofitError error) {
                                if (!isDestroyed()) {
                                    Logger.debug("UserForgetPasswordActivity", "resetPasswordWithToken failure: " + error.toString());
                                    Toast.makeText(context, R.string.smg_toast_reset_password_failure, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }

                    break;
            }
        }
    };

}
