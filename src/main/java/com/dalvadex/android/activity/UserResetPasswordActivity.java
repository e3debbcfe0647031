/*
 * Lets a signed-in user change their password. confirmResetPassword checks the current and new
 * passwords for length and checks the new one against its confirmation, then calls
 * User.resetPassword. On success it logs in again with the new password and stores the returned
 * token in SmgApp and the base activity before closing. A failed re-login also closes the screen.
 */
package com.dalvadex.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.evlabex.smg.model.User;
import com.dalvadex.android.R;
import com.dalvadex.android.app.SmgApp;
import com.dalvadex.android.util.Logger;
import com.dalvadex.android.util.TextUtils;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserResetPasswordActivity extends GenericTitlebarBaseActivity {
    EditText currentPasswordEdit;
    EditText newPasswordEdit;
    EditText confirmPasswordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smg_layout_reset_password);
        ButterKnife.inject(this);

        showTitle(R.string.smg_profile_reset_password_title);
        // The current-password field is made visible here because confirmResetPassword always
        // reads and validates it.
        currentPasswordEdit.setVisibility(View.VISIBLE);
    }

    private void setResetProgress(boolean show) {
        if (show) {
            showProgressDialog(R.string.smg_progress_updating);
        } else {
            dismissProgressDialog();
        }
    }

    public final void confirmResetPassword() {
        final String currentPassword = currentPasswordEdit.getText().toString();
        final String newPassword = newPasswordEdit.getText().toString();
        final String confirmPassword = confirmPasswordEdit.getText().toString();

        // The checks run in order and stop at the first failure; for example, a short current
        // password hides any mismatch between the new and confirm fields.
        if (!TextUtils.isPasswordLength(currentPassword)) {
            Toast.makeText(context, R.string.smg_toast_password_cur_invalid, Toast.LENGTH_SHORT).show();
        } else if (!TextUtils.isPasswordLength(newPassword)) {
            Toast.makeText(context, R.string.smg_toast_password_new_invalid, Toast.LENGTH_SHORT).show();
        } else if (!newPassword.equals(confirmPassword)) {
            Toast.makeText(context, R.string.smg_toast_password_new_confirm_invalid, Toast.LENGTH_SHORT).show();
        } else {
            // The dialog is dismissed when resetPassword answers, before the follow-up login
            // starts.
            setResetProgress(true);
            // Argument order matters here: the new password goes first, then the current one.
            User.resetPassword(newPassword, currentPassword, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    if (!isDestroyed()) {
                        setResetProgress(false);
                        Toast.makeText(context, R.string.smg_toast_reset_password_success, Toast.LENGTH_SHORT).show();

                        // Logs in with getCurrentUserId() as the account name.
                        User.login(getCurrentUserId(), newPassword, new Callback() {
                            @Override
                            public void success(Object o, Response response) {
                                Map map = (Map) o;
                                final String userId = (String) map.get("user_id");
                                final String token = (String) map.get("token");
                                Logger.info("UserResetPasswordActivity", "doLogin success, id %s", userId);

                                ((SmgApp) getApplication()).setToken(token);
                                // The fresh token replaces the stored one both in SmgApp and
                                // through the base activity's setUserToken.
                                setUserToken(token);

                                finish();
                            }

                            @Override
                            public void failure(RetrofitError retrofitError) {
                                Logger.info("UserResetPasswordActivity", "doLogin, failure: " + retrofitError.toString());
                                // A login failure is only logged; the password change itself has
                                // already succeeded, so the screen closes either way.
                                finish();
                            }
                        });
                    }
                }

                @Override
                public void failure(RetrofitError retrofitError) {
                    // On failure the form stays open, so the user can correct the input and try
                    // again.
                    if (!isDestroyed()) {
                        setResetProgress(false);
                        Logger.info("UserResetPasswordActivity", "resetPassword failure: " + retrofitError.toString());
                        Toast.makeText(context, R.string.smg_toast_reset_password_failure, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
    }
}
