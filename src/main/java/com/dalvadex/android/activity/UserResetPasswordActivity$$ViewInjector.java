/*
 * Binds UserResetPasswordActivity's three password fields by resource id and routes clicks on the
 * confirm button to confirmResetPassword through a debouncing listener; reset nulls the fields
 * afterwards.
 */
package com.dalvadex.android.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvadex.android.R;

public class UserResetPasswordActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserResetPasswordActivity target, Object source) {
    View view;
    target.currentPasswordEdit = (EditText) finder.findRequiredView(source, R.id.cur_password_edit, "field 'mCurPasswordEdit'");
    target.newPasswordEdit = (EditText) finder.findRequiredView(source, R.id.new_password_edit, "field 'mNewPasswordEdit'");
    target.confirmPasswordEdit = (EditText) finder.findRequiredView(source, R.id.confirm_password_edit, "field 'mConfirmPasswordEdit'");
    // The confirm button gets no field of its own, so reset does not touch it. The debouncing
    // listener ignores a rapid second tap, so one click sends one request.
    view = finder.findRequiredView(source, R.id.confirm_reset_password_btn, "method 'onConfirm'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View v) {
        target.confirmResetPassword();
      }
    });
  }

  public static void reset(UserResetPasswordActivity target) {
    target.currentPasswordEdit = null;
    target.newPasswordEdit = null;
    target.confirmPasswordEdit = null;
  }
}
