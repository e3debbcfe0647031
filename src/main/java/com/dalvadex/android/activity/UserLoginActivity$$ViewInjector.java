/*
 * Binds UserLoginActivity to its inflated layout. inject looks up the two text fields and six
 * buttons by id, stores the fields on the activity, and wires each button to one activity method.
 * reset clears the stored fields again. The activity's layout must already be set when inject
 * runs, because every lookup is required.
 */
package com.dalvadex.android.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvadex.android.R;

public class UserLoginActivity$$ViewInjector {
  /**
   * Each findRequiredView call fails when its id is not in source; the quoted description only
   * labels the view in that error. Every listener is ButterKnife's debouncing kind, which drops a
   * tap that comes right after another handled tap.
   */
  public static void inject(ButterKnife.Finder finder, final UserLoginActivity target, Object source) {
    target.usernameEdit = (EditText) finder.findRequiredView(source, R.id.login_username_edit, "field 'mUserNameEdit'");
    target.passwordEdit = (EditText) finder.findRequiredView(source, R.id.login_password_edit, "field 'mPasswordEdit'");
    finder.findRequiredView(source, R.id.login_enter_btn, "method 'onLogin'").setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.doLogin();
      }
    });
    finder.findRequiredView(source, R.id.login_register_btn, "method 'onRegister'").setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.openRegister();
      }
    });
    finder.findRequiredView(source, R.id.login_forget_password_btn, "method 'onForgetPassword'").setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.openForgetPassword();
      }
    });
    finder.findRequiredView(source, R.id.auth_login_qq, "method 'onTencentAuth'").setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.loginWithTencent();
      }
    });
    finder.findRequiredView(source, R.id.auth_login_weibo, "method 'onWeiboAuth'").setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.loginWithWeibo();
      }
    });
    finder.findRequiredView(source, R.id.auth_login_wx, "method 'onWxAuth'").setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.loginWithWeixin();
      }
    });
  }

  /**
   * Only the two field references are cleared; the click listeners stay attached to their buttons.
   */
  public static void reset(UserLoginActivity target) {
    target.usernameEdit = null;
    target.passwordEdit = null;
  }
}
