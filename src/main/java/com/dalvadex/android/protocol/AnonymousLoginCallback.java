/*
 * Retrofit callback for an anonymous login: on success it pulls user_id and token from the
 * response map, logs the id and hands both to the LoginListener; a failure is only logged, so the
 * listener hears nothing.
 */
package com.dalvadex.android.protocol;

import com.dalvadex.android.util.Logger;

import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AnonymousLoginCallback implements Callback {
  final LoginHelper helper;
  final LoginHelper.LoginListener listener;

  public AnonymousLoginCallback(LoginHelper helper, LoginHelper.LoginListener listener) {
    this.helper = helper;
    this.listener = listener;
  }

  @Override
  public void success(Object data, Response response) {
    // A null response body skips the listener entirely, while missing keys pass null through.
    Map<String, String> tmpData = (Map<String, String>) data;
    if (tmpData != null) {
      String userId = tmpData.get("user_id");
      String token = tmpData.get("token");
      Logger.info("LoginHelper", "anonymousLogin success, uid: " + userId);
      if (listener != null) {
        listener.onLoginSuccess(userId, token);
      }
    }
  }

  @Override
  public void failure(RetrofitError error) {
    Logger.warn("LoginHelper", "anonymousLogin failure, " + error.toString());
  }
}
