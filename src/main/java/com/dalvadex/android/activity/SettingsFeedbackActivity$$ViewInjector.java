/*
 * Binds the feedback screen's text field and submit button. The button is looked up once and
 * serves both as the submitButton field and as the debounced click target that calls
 * submitFeedback; reset nulls both fields.
 */
package com.dalvadex.android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvadex.android.R;

public class SettingsFeedbackActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final SettingsFeedbackActivity target, Object source) {
    target.feedbackEdit = (EditText) finder.findRequiredView(source, R.id.feedback_content, "field 'mFeedbackEdit'");
    // The description names both uses, so an error for a missing view mentions the field and the
    // method.
    View view = finder.findRequiredView(source, R.id.feedback_submit_btn, "field 'mFeedbackSubmitBtn' and method 'onSubmit'");
    target.submitButton = (Button) view;
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(View v) {
          target.submitFeedback();
        }
      });
  }

  public static void reset(SettingsFeedbackActivity target) {
    target.feedbackEdit = null;
    target.submitButton = null;
  }
}
