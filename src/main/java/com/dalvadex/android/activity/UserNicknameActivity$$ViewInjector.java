/*
 * Binds UserNicknameActivity to its layout. inject stores the required nickname field on the
 * activity and wires the confirm button to saveNickname through a debouncing listener. reset
 * clears the field reference but leaves the listener attached.
 */
package com.dalvadex.android.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvadex.android.R;

public class UserNicknameActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final UserNicknameActivity target, Object source) {
    target.nicknameEdit = (EditText) finder.findRequiredView(source, R.id.nickname_edit, "field 'mNicknameEdit'");
    finder.findRequiredView(source, R.id.confirm_btn, "method 'onConfirm'").setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View view) {
        target.saveNickname();
      }
    });
  }

  public static void reset(UserNicknameActivity target) {
    target.nicknameEdit = null;
  }
}
