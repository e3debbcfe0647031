/*
 * Collects a nickname and sends it to the server. onCreate sets the layout and injects the edit
 * field, and the injected submit button calls submitNickname. That method checks the text and
 * posts it through User.update. On success it stores the name on the current user, opens
 * HomeActivity and finishes this screen.
 */
package com.dalvadex.android.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.evlabex.smg.model.User;
import com.dalvadex.android.R;
import com.dalvadex.android.util.Logger;
import com.dalvadex.android.util.SystemUtils;
import com.dalvadex.android.util.TextUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserFillInformationActivity extends GenericTitlebarBaseActivity {

    EditText nicknameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smg_activity_user_fill_information);
        ButterKnife.inject(this);
        showTitle(R.string.smg_register_fill_information_title);
    }


    /**
     * 提交用户昵称
     */
    public final void submitNickname() {

        // No trimming is done, so the name that is sent and stored is exactly the text in the
        // field.
        final String nickname = nicknameEdit.getText().toString();

        // When TextUtils.isNotBlank rejects the text, a toast is shown and no request goes out.
        if (!TextUtils.isNotBlank (nickname)) {
            Toast.makeText(context, R.string.smg_toast_nickname_invalid, Toast.LENGTH_SHORT).show();
            return;
        }

        // The update body holds the single key "name". nickname is final so the callback stores
        // the same value that was sent.
        Map<String, Object> nicknameParam = new HashMap<String, Object>();
        nicknameParam.put("name", nickname);
        User.update(nicknameParam, new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                Logger.debug ("UserFillInformationActivity", "specifyNickname success");
                // The cached user changes only after the server accepts, so a failed update leaves
                // the old name in place.
                getCurrentUser().name = nickname;
                SystemUtils.startActivityOfClass(context, HomeActivity.class);
                finish();
            }

            @Override
            public void failure(RetrofitError error) {
                // The screen stays open, so the user can submit again.
                Logger.debug ("UserFillInformationActivity", "specifyNickname failure: " + error.toString());
                Toast.makeText(context, R.string.smg_toast_update_failure, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
