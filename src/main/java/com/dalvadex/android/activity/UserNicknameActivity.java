/*
 * Edit screen for the current user's nickname. onCreate binds the views and fills the field with
 * the existing name. The confirm button calls saveNickname, which sends non-blank text to the
 * server and changes the local user's name only after the server accepts it.
 */
package com.dalvadex.android.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.evlabex.smg.model.User;
import com.dalvadex.android.R;
import com.dalvadex.android.util.Logger;
import com.dalvadex.android.util.TextUtils;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class UserNicknameActivity extends GenericTitlebarBaseActivity {
    private static final String TAG = "UserNicknameActivity";

    EditText nicknameEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smg_activity_user_nickname);
        ButterKnife.inject(this);

        showTitle(R.string.smg_profile_nickname_title);
        // Moving the cursor to the end of the prefilled name makes typing append to it instead of
        // starting at position 0.
        nicknameEdit.setText(getCurrentUser().name);
        nicknameEdit.setSelection(nicknameEdit.getText().length());
    }

    /* Save nickname */
    public void saveNickname() {
        final String nickname = nicknameEdit.getText().toString();
        // Blank text is rejected with a toast before any request is made; otherwise the text is
        // sent exactly as typed, without trimming.
        if (TextUtils.isNotBlank(nickname)) {
            Map<String, Object> data = new HashMap<String, Object>();
            data.put("name", nickname);
            User.update(data, new Callback<Object>() {
                @Override
                public void success(Object o, Response response) {
                    // The local user's name changes only after the server accepts the update, even
                    // when the screen is already closed.
                    getCurrentUser().name = nickname;
                    // The response can arrive after the screen is closed, so UI work is skipped
                    // once it is destroyed.
                    if (!isDestroyed()) {
                        Logger.info(TAG, "updateNickname success");
                        Toast.makeText(context, R.string.smg_toast_nickname_update_success, Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                @Override
                public void failure(RetrofitError error) {
                    // A failure only writes a log line, and only while the screen still exists; no
                    // toast is shown and the field keeps the typed text.
                    if (!isDestroyed()) {
                        Logger.info(TAG, "updateNickname failure: " + error.toString());
                    }
                }
            });
        } else {
            Toast.makeText(context, R.string.smg_toast_nickname_invalid, Toast.LENGTH_SHORT).show();
        }
    }
}
