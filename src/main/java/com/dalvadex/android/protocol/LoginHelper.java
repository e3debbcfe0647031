/*
 * Answers login-related questions about the current user and login type stored on the SmgApp
 * instance, and wraps the SDK's partner login. The static checks read SmgApp state on every call
 * and return false or -1 when the data is missing or unmatched. loginPartner turns the Retrofit
 * callback into a single AuthListener call: code 0 with the response map on success, or code 1
 * with null on failure.
 */
package com.dalvadex.android.protocol;

import com.evlabex.smg.model.User;
import com.dalvadex.android.R;
import com.dalvadex.android.app.SmgApp;
import com.dalvadex.android.util.Logger;
import com.dalvadex.android.util.TextUtils;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginHelper {

	private static final String TAG = "LoginHelper";

	private static LoginHelper instance = null;

	public static LoginHelper getInstance() {
		if (instance == null) {
			instance = new LoginHelper();
		}
		return instance;
	}

	// checks bit 0x40 of the current user's role mask.
	public static boolean isRoleFlagSet() {
		// A missing or non-numeric mask gives false without parsing; for example, masks of "64" or
		// "65" give true, and "32" gives false.
		return SmgApp.getInstance().user != null && TextUtils.isNumeric(SmgApp.getInstance().user.roles_mask)
				&& (Integer.parseInt(SmgApp.getInstance().user.roles_mask) & 0x40) > 0;
	}

	// accounts created through a partner login carry an email ending with ".auth".
	public static boolean isAuthEmail() {
		return SmgApp.getInstance().user != null && SmgApp.getInstance().user.email != null
				&& SmgApp.getInstance().user.email.endsWith(".auth");
	}

	public static boolean isPhoneNumberValid() {
		boolean valid = false;
		// Only lengths 12 and 13 count as valid; a missing user or number gives false.
		if (SmgApp.getInstance().user != null && SmgApp.getInstance().user.phone_number != null) {
			int length = SmgApp.getInstance().user.phone_number.length();
			if (length == 12 || length == 13) {
				valid = true;
			}
		}
		return valid;
	}

	// string resource for the current login type, or -1 if none.
	public static int getAuthLoginStringRes() {
		int resId;
		// Login types other than 2, 3 and 4 have no resource and give -1; getAuthLoginDrawableRes
		// uses the same mapping.
		switch (SmgApp.getInstance().loginType) {
			case 2:
				resId = R.string.smg_auth_login_qq;
				break;
			case 3:
				resId = R.string.smg_auth_login_weibo;
				break;
			case 4:
				resId = R.string.smg_auth_login_wx;
				break;
			default:
				resId = -1;
				break;
		}
		return resId;
	}

	// drawable resource for the current login type, or -1 if none.
	public static int getAuthLoginDrawableRes() {
		int resId;
		switch (SmgApp.getInstance().loginType) {
			case 2:
				resId = R.drawable.smg_auth_login_square_qq;
				break;
			case 3:
				resId = R.drawable.smg_auth_login_square_weibo;
				break;
			case 4:
				resId = R.drawable.smg_auth_login_square_wx;
				break;
			default:
				resId = -1;
				break;
		}
		return resId;
	}

	public interface AuthListener {
		void onLoginResult(int errCode, Map<String, String> data);
	}

	public interface LoginListener {
		void onLoginSuccess(String userId, String token);
	}

	public final void loginPartner(String email, String accessToken,
			String expires, final AuthListener listener) {
		User.loginPartner(email, accessToken, expires, new Callback() {
			@Override
			public void success(Object data, Response response) {
				// The response body is cast to a string map and passed to the listener as is.
				Map<String, String> tmpData = (Map<String, String>) data;
				Logger.info(TAG, "loginPartner success");
				if (listener != null) {
					listener.onLoginResult(0, tmpData);
				}
			}

			@Override
			public void failure(RetrofitError error) {
				Logger.info(TAG, "loginPartner failure, " + error.toString());
				if (listener != null) {
					listener.onLoginResult(1, null);
				}
			}
		});
	}

}
