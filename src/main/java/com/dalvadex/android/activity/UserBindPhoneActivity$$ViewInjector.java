/*
 * Binds UserBindPhoneActivity's three text fields and two buttons to their layout views, and wires
 * the buttons to requestVerifyCode and confirmBind. reset clears those fields again. The
 * debouncing listeners keep a rapid double tap from firing a method twice.
 */
package com.dalvadex.android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvadex.android.R;

public class UserBindPhoneActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserBindPhoneActivity target, Object source) {
    target.phoneNumberEdit = (EditText) finder.findRequiredView(source, R.id.phone_number_edit, "field 'mPhoneNumberEdit'");
    target.verifyCodeEdit = (EditText) finder.findRequiredView(source, R.id.verify_code_edit, "field 'mVerifyCodeEdit'");
    target.setPasswordEdit = (EditText) finder.findRequiredView(source, R.id.set_password_edit, "field 'mSetPasswordEdit'");
    View view;
    // The description string is used only in the finder's error when the required view is missing.
    view = finder.findRequiredView(source, R.id.get_code_btn, "field 'mGetCodeBtn' and method 'onGetCode'");
    target.getCodeButton = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public final void doClick(View v) {
          target.requestVerifyCode();
        }
      });
    view = finder.findRequiredView(source, R.id.confirm_verify_code_btn, "field 'mConfirmBtn' and method 'onConfirm'");
    target.confirmButton = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public final void doClick(View v) {
          target.confirmBind();
        }
      });
  }

  /**
   * Nulls every bound field, so the activity no longer holds references to its views.
   */
  public static void reset(UserBindPhoneActivity target) {
    target.phoneNumberEdit = null;
    target.verifyCodeEdit = null;
    target.setPasswordEdit = null;
    target.getCodeButton = null;
    target.confirmButton = null;
  }
}
