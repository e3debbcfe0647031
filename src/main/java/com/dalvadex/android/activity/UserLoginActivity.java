/*
 * Login screen that signs a user in with an id or phone number plus a password, or through the QQ,
 * Weibo or Weixin SDKs. Each route shows a progress dialog and records a login type on the app
 * object, and onActivityResult reads that type to pass SDK results to the matching handler.
 * Password logins call handleLoginResult from their own callbacks, while the SDK routes reach it
 * through the shared authListener. handleLoginResult looks up the returned user, stores user, id
 * and token, and closes the screen; the failure paths show a toast and set the login type to -1.
 */
package com.dalvadex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.evlabex.smg.model.User;
import com.dalvadex.android.R;
import com.dalvadex.android.app.SmgApp;
import com.dalvadex.android.opensdk.TencentHelper;
import com.dalvadex.android.opensdk.TencentHelperLoginListener;
import com.dalvadex.android.opensdk.WeiboHelper;
import com.dalvadex.android.opensdk.WeiboHelperAuthListener;
import com.dalvadex.android.opensdk.WxHelper;
import com.dalvadex.android.protocol.LoginHelper;
import com.dalvadex.android.util.Logger;
import com.dalvadex.android.util.NetworkHelper;
import com.dalvadex.android.util.SystemUtils;
import com.dalvadex.android.util.TextUtils;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/* Used for user login */
public class UserLoginActivity extends GenericTitlebarBaseActivity {
    private static final String TAG = "UserLoginActivity";

    /**
     * Package-private so the generated injector can assign them; both are null until
     * ButterKnife.inject runs in onCreate.
     */
    EditText usernameEdit;
    EditText passwordEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smg_activity_user_login);
        // Must follow setContentView, because the injector finds these views in the inflated
        // layout.
        ButterKnife.inject(this);

        showTitle(R.string.smg_login);
        // Load last login username
        String username = getPreferences().getString("username", "");
        // A username saved by setUsername after an earlier successful password login is filled in
        // and focus jumps to the password box; with none saved, both fields stay empty.
        if (username != null && !username.isEmpty()) {
            usernameEdit.setText(username);
            passwordEdit.requestFocus();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SSO 授权回调
        if (((SmgApp)getApplication()).loginType == 3) {
            // Type 3 is the value loginWithWeibo passes to setLoginType, so the result goes to the
            // SsoHandler it kept on WeiboHelper; nothing is forwarded when no handler has been
            // stored.
            if (WeiboHelper.getInstance().ssoHandler != null) {
                WeiboHelper.getInstance().ssoHandler.authorizeCallBack(requestCode,
                        resultCode, data);
            }
        }

        // 腾讯登录回调
        if (((SmgApp)getApplication()).loginType == 2) {
            // Type 2 is the value loginWithTencent sets, so the result goes to the Tencent SDK
            // object whose login it started with this activity.
            TencentHelper.getInstance(this).tencent.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showTopToast(int msgId) {
        Toast toast = Toast.makeText(context, msgId, Toast.LENGTH_SHORT);
        // Top-centre placement, pushed down by a fifth of the screen height: on a display 1920
        // pixels tall the offset is 384 pixels.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, SystemUtils.getDisplayMetrics(this).heightPixels / 5);
        toast.show();
    }

    /**
     * Checks run in order and stop at the first failure: the username must pass isMobile or
     * isPositiveNumber, then the password must pass isPasswordLength, then the network must be
     * connected. Only when all three pass does it show the progress dialog, set login type 0 and
     * send the request.
     */
    public void doLogin() {
        // 检查用户名
        if (!TextUtils.isMobile(usernameEdit.getText().toString()) && !TextUtils.isPositiveNumber(usernameEdit.getText().toString())) {
            showTopToast(R.string.smg_toast_login_username_invalid_format);
        }
        // 检查密码
        else if (!TextUtils.isPasswordLength(passwordEdit.getText().toString())) {
            showTopToast(R.string.smg_toast_login_password_invalid_format);
        }
        // 检查网络
        else if (!NetworkHelper.getInstance().isNetworkConnected()) {
            Toast.makeText(getApplicationContext(), R.string.smg_toast_network_unavailable, Toast.LENGTH_SHORT).show();
        }
        else {
            showProgressDialog(R.string.smg_toast_login_in_progress);
            ((SmgApp)getApplication()).setLoginType(0, true);
            final String username = usernameEdit.getText().toString();
            String password = passwordEdit.getText().toString();
            // User id
            if (TextUtils.isShortText(username)) {
                Logger.info(TAG, "doLogin, id: " + username);
                User.login(Long.valueOf(username), password, new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        Map<String, String> data = (Map) o;
                        Logger.info(TAG, "doLogin, success");
                        dismissProgressDialog();
                        handleLoginResult(data);
                        // Runs right after handleLoginResult starts its asynchronous user lookup,
                        // so the name is saved whether or not that lookup later succeeds.
                        setUsername(username);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Logger.info(TAG, "doLogin, failure: " + error.toString());
                        // Resetting the login type to -1 means it matches neither case in
                        // onActivityResult.
                        dismissProgressDialog();
                        Toast.makeText(context, R.string.smg_toast_login_failure, Toast.LENGTH_SHORT).show();
                        ((SmgApp)getApplication()).setLoginType(-1, true); // 清空登录类型
                    }
                });
            }
            // Phone number
            else {
                Logger.info(TAG, "doLogin, phone number: " + username);
                User.login(username, password, new Callback() {
                    @Override
                    public void success(Object o, Response response) {
                        Map<String, String> data = (Map) o;
                        Logger.info(TAG, "doLogin, success");
                        dismissProgressDialog();
                        handleLoginResult(data);
                        setUsername(username);
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Logger.info(TAG, "doLogin, failure: " + error.toString());
                        dismissProgressDialog();
                        Toast.makeText(context, R.string.smg_toast_login_failure, Toast.LENGTH_SHORT).show();
                        ((SmgApp)getApplication()).setLoginType(-1, true); // 清空登录类型
                    }
                });
            }
        }
    }

    /* Open register activity */
    public void openRegister() {
        // finish removes the login screen, so leaving the register screen does not return here.
        SystemUtils.startActivityOfClass(context, UserRegisterActivity.class);
        finish();
    }

    /* Open find password activity */
    public void openForgetPassword() {
        SystemUtils.startActivityOfClass(context, UserForgetPasswordActivity.class);
        finish();
    }

    /* Qq login */
    public void loginWithTencent() {
        // The dialog and login type 2 are set before any check; both failure paths below report
        // result 1 with null data through authListener, which closes the dialog and leads to the
        // failure toast.
        showProgressDialog(R.string.smg_toast_login_in_progress);
        ((SmgApp)getApplication()).setLoginType(2, true);
        TencentHelper tencentHelper = TencentHelper.getInstance(this);
        if (tencentHelper.tencent == null) {
            Logger.error("TencentHelper", "doAuthLogin, mTencent null");
            authListener.onLoginResult(1, null);
        } else {
            // Stored on the helper before either branch runs; the cached-session branch passes
            // tencentHelper.authListener on to loginPartner.
            tencentHelper.authListener = authListener;
            if (!tencentHelper.tencent.isSessionValid()) {
                tencentHelper.tencent.login(this, "get_user_info,get_simple_userinfo", new TencentHelperLoginListener(tencentHelper));
            } else {
                // Session still valid: log in with the cached credentials
                String openId = tencentHelper.tencent.getOpenId();
                String accessToken = tencentHelper.tencent.getAccessToken();
                String expiresIn = String.valueOf(tencentHelper.tencent.getExpiresIn());
                Logger.info("TencentHelper", "doAuthLogin, session valid, uid: %s expired: %s", openId, expiresIn);
                if (openId != null && !openId.isEmpty() && accessToken != null && !accessToken.isEmpty()) {
                    LoginHelper.getInstance().loginPartner(openId + "@qq.auth", accessToken, expiresIn, tencentHelper.authListener);
                } else {
                    // An empty open id or token is handled like a missing SDK object: result 1
                    // with no data.
                    authListener.onLoginResult(1, null);
                }
            }
        }
    }

    /* Weibo login */
    public void loginWithWeibo() {
        showProgressDialog(R.string.smg_toast_login_in_progress);
        ((SmgApp)getApplication()).setLoginType(3, true);
        WeiboHelper weiboHelper = WeiboHelper.getInstance();
        // A new WeiboAuth and SsoHandler are built on each tap and kept on the WeiboHelper
        // singleton, because onActivityResult hands the SSO result to whatever handler is stored
        // there.
        weiboHelper.weiboAuth = new WeiboAuth(this, "YOUR_WEIBO_APP_KEY", "http://www.app.example",
                "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        weiboHelper.ssoHandler = new SsoHandler(this, weiboHelper.weiboAuth);
        weiboHelper.ssoHandler.authorize(new WeiboHelperAuthListener(weiboHelper, authListener));
    }

    /* Weixin login */
    public void loginWithWeixin() {
        // The install check comes first, so when Weixin is missing only a toast appears: no
        // progress dialog opens and the login type is left unchanged.
        if (WxHelper.getInstance(getApplicationContext()).api.isWXAppInstalled()) {
            showProgressDialog(R.string.smg_toast_login_in_progress);
            ((SmgApp)getApplication()).setLoginType(4, true);
            WxHelper wxHelper = WxHelper.getInstance(getApplicationContext());
            // onActivityResult has no Weixin case, so this stored listener is the only link from
            // the helper back to this screen.
            wxHelper.authListener = authListener;
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = WxHelper.buildTransaction("auth");
            wxHelper.api.sendReq(req);
        } else {
            Toast.makeText(this, R.string.smg_toast_auth_wx_not_installed, Toast.LENGTH_SHORT).show();
        }
    }

    /* Auth callback */
    private LoginHelper.AuthListener authListener = new LoginHelper.AuthListener() {
        // Shared by the QQ, Weibo and Weixin routes. Result type 2 only closes the dialog and
        // clears the login type, with no toast; any other type, including the 1 sent for a missing
        // SDK or empty credentials, goes to handleLoginResult, where null data becomes a failure
        // toast.
        @Override
        public final void onLoginResult(int resultType, Map<String, String> data) {
            Logger.info(TAG, "onAuthResult, " + resultType);
            if (resultType == 2) {
                dismissProgressDialog();
                ((SmgApp)getApplication()).setLoginType(-1, true); // 清空登录类型
            }
            else {
                dismissProgressDialog();
                handleLoginResult(data);
            }
        }
    };

    /**
     * With non-null data it reads user_id and token, hands the token to the app, then fetches the
     * user by the parsed id; only a successful lookup saves user, id and token and closes the
     * screen. Callers dismiss the progress dialog beforehand, so neither failure branch touches
     * it.
     */
    private void handleLoginResult(final Map<String, String> data) {
        if (data != null) {
            final String userId = data.get("user_id");
            final String token = data.get("token");
            Logger.info(TAG, "handleLoginResult success, id %s", userId);
            ((SmgApp)getApplication()).setToken(token);
            User.find(Long.parseLong(userId), new Callback() {
                @Override
                public void success(Object o, Response response) {
                    User user = (User)o;
                    Logger.info(TAG, "find User(%s), success", userId);
                    // Save user info
                    ((SmgApp)getApplication()).setUser(user);
                    // Id and token are persisted only here, after the lookup succeeded, so a
                    // failed lookup never reaches setUserId or setUserToken.
                    setUserId(user.id);
                    setUserToken(token);
                    Toast.makeText(context, R.string.smg_toast_login_success, Toast.LENGTH_SHORT).show();
                    finish();
                }

                @Override
                public void failure(RetrofitError error) {
                    Logger.info(TAG, "find User(%s), failure: %s", userId, error.toString());
                    // The screen stays open for another attempt, and the login type is reset as on
                    // the other failure paths.
                    Toast.makeText(context, R.string.smg_toast_login_failure, Toast.LENGTH_SHORT).show();
                    ((SmgApp)getApplication()).setLoginType(-1, true); // 清空登录类型
                }
            });
        } else {
            Toast.makeText(context, R.string.smg_toast_login_failure, Toast.LENGTH_SHORT).show();
            ((SmgApp)getApplication()).setLoginType(-1, true); // 清空登录类型
        }
    }
}
