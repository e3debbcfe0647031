/*
 * Binds the nickname activity's edit field by id and makes the submit button call submitNickname
 * through a debouncing click listener; reset clears only the field and leaves the listener on the
 * button.
 */
package com.dalvadex.android.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvadex.android.R;

public class UserFillInformationActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserFillInformationActivity target, Object source) {
    target.nicknameEdit = (EditText) finder.findRequiredView(source, R.id.specify_name_edit, "field 'mNicknameEdit'");
    View view;
    view = finder.findRequiredView(source, R.id.specify_name_btn, "method 'onSpecifyName'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        // The debouncing listener ignores repeat taps that land in quick succession, so a double
        // tap sends one update rather than two.
        @Override public void doClick(View v) {
          target.submitNickname();
        }
      });
  }

  public static void reset(UserFillInformationActivity target) {
    target.nicknameEdit = null;
  }
}
