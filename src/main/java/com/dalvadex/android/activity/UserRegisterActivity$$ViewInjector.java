/*
 * Wires UserRegisterActivity to its layout. inject looks up each view by resource id, stores it in
 * the activity's package-visible fields, and attaches click listeners that call requestVerifyCode,
 * openPrivacyPolicy and register. reset clears the same fields afterwards.
 */
package com.dalvadex.android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvadex.android.R;

public class UserRegisterActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserRegisterActivity target, Object source) {
    View view;
    // findRequiredView fails with an error that names the quoted description when the id is
    // missing, so every view listed here must exist in the inflated layout before inject runs.
    target.phoneNumberEdit = (EditText) finder.findRequiredView(source, R.id.register_phone_number_edit, "field 'mPhoneNumberEdit'");
    target.verifyCodeEdit = (EditText) finder.findRequiredView(source, R.id.register_verify_code_edit, "field 'mVerifyCodeEdit'");
    target.passwordEdit = (EditText) finder.findRequiredView(source, R.id.register_password_edit, "field 'mPasswordEdit'");
    view = finder.findRequiredView(source, R.id.register_get_code_btn, "field 'mGetCodeBtn' and method 'onGetCode'");
    target.getCodeButton = (Button) view;
    // The debouncing listener drops a second click that arrives right after the first, so a double
    // tap does not send two code requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View v) {
        target.requestVerifyCode();
      }
    });
    target.acceptPolicyCheckBox = (CheckBox) finder.findRequiredView(source, R.id.register_accept_policy_checkbox, "field 'mAcceptPolicyCheckBox'");
    view = finder.findRequiredView(source, R.id.register_policy_link, "field 'mPolicyLinkText' and method 'onPrivacyPolicyLink'");
    target.policyLinkText = (TextView) view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View v) {
        target.openPrivacyPolicy();
      }
    });
    // The register button is bound only to a click handler, so it has no field and reset leaves it
    // alone.
    view = finder.findRequiredView(source, R.id.register_btn, "method 'onRegister'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public final void doClick(View v) {
        target.register();
      }
    });
  }

  /**
   * Only the fields are nulled here; the click listeners stay attached to the views.
   */
  public static void reset(UserRegisterActivity target) {
    target.phoneNumberEdit = null;
    target.verifyCodeEdit = null;
    target.passwordEdit = null;
    target.getCodeButton = null;
    target.acceptPolicyCheckBox = null;
    target.policyLinkText = null;
  }
}
