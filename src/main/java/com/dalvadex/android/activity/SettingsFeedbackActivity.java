/*
 * Feedback form that emails the user's typed text. onCreate injects the views, hooks a text
 * watcher that tracks whether the field is non-empty and tints the submit button, and builds one
 * MailSender plus a MailInfo template whose SMTP settings come from system properties. Submitting
 * puts the trimmed text into the template's body and runs the sender's async task; mailListener
 * then dismisses the progress dialog, toasts the outcome and finishes the activity on success. The
 * soft keyboard is reopened a second after each window focus gain and hidden on submit and on
 * stop.
 */
package com.dalvadex.android.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.dalvadex.android.R;
import com.dalvadex.android.util.DateTimeUtils;
import com.dalvadex.android.util.Logger;
import com.dalvadex.android.util.MailInfo;
import com.dalvadex.android.util.MailSender;
import com.dalvadex.android.util.SystemUtils;

public class SettingsFeedbackActivity extends GenericTitlebarBaseActivity {

    /*########## ButterKnife ##########*/
    EditText feedbackEdit;
    Button submitButton;

    public final void submitFeedback() {
        // hasContent tests the raw length, so an empty field returns silently, while
        // whitespace-only text gets past here and is caught by the trimmed check below, which
        // shows the empty-content toast.
        if (!hasContent) {
            return;
        }
        hideKeyboard();
        String body = feedbackEdit.getText().toString().trim();
        if (body.length() > 0) {
            setSending(true);
            // Send Mail
            mailInfo.body = body;
            // Only body is set per submit; the shared mailInfo keeps the account, recipients and
            // subject from configureMail.
            mailSender.new SendMailAsyncTask().execute(mailInfo);
        } else {
            Toast.makeText(context, R.string.smg_toast_input_content_empty, Toast.LENGTH_SHORT).show();
        }
    }
    /*########## End ##########*/

    private Handler handler = new Handler();
    /**
     * Kept in step with the field by contentWatcher; false until the first edit.
     */
    private boolean hasContent = false;
    private MailSender mailSender;
    private MailInfo mailInfo;

    private TextWatcher contentWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Typing "a" gives length 1, so hasContent is true and the button turns magenta;
            // deleting back to length 0 restores gray.
            hasContent = s.length() > 0;
            submitButton.setBackgroundResource(hasContent ? R.drawable.smg_btn_bg_magenta : R.drawable.smg_btn_bg_gray);
        }
    };

    private MailSender.MailListener mailListener = new MailSender.MailListener() {
        @Override
        public final void onResult(boolean success) {
            // The progress dialog is dismissed on both outcomes; on failure the activity stays
            // open with the text kept, so the user can submit again.
            setSending(false);
            if (success) {
                Toast.makeText(context, R.string.smg_toast_feedback_success, Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(context, R.string.smg_toast_feedback_failure, Toast.LENGTH_SHORT).show();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smg_activity_settings_feedback);
        ButterKnife.inject(this);

        showTitle(R.string.smg_settings_feedback);
        feedbackEdit.setFocusable(true);
        feedbackEdit.setFocusableInTouchMode(true);
        feedbackEdit.addTextChangedListener(contentWatcher);
        // Starts gray to match hasContent being false.
        submitButton.setBackgroundResource(R.drawable.smg_btn_bg_gray);
        configureMail();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            // This runs on every focus gain, so returning to the window reopens the keyboard after
            // a second.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Focus is requested first so that showSoftInput targets the focused field.
                    feedbackEdit.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(feedbackEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            }, DateTimeUtils.MILLIS_PER_SECOND);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Logger.info("SettingsFeedbackActivity", "onStop");
        hideKeyboard();
    }

    private void configureMail() {
        Logger.debug("SettingsFeedbackActivity", "configureMail");
        mailSender = new MailSender();
        mailSender.listener = mailListener;
        mailInfo = new MailInfo();
        // Each SMTP setting is read from a system property and falls back to the default given
        // here when the property is absent; the password has no default, so it is null unless the
        // property is set.
        mailInfo.host = System.getProperty("smg.smtp.host", "smtp.126.com");
        mailInfo.port = System.getProperty("smg.smtp.port", "465");
        mailInfo.useAuth = true;
        // The mail account comes from the settings, so that no password ships in the app.
        mailInfo.username = System.getProperty("smg.smtp.username", "feedback_sender@mail.example");
        mailInfo.password = System.getProperty("smg.smtp.password");
        mailInfo.from = "feedback_sender@mail.example";
        mailInfo.to = "support@company.example";
        // The subject tags the mail as the feedback label followed by uid[user id] app[version
        // name] os[system info], so each message carries who sent it and from which build and
        // system.
        mailInfo.subject = getString(R.string.smg_settings_feedback) + " uid[" + getCurrentUserId() + "] app["
                + SystemUtils.getVersionName(context) + "] os[" + SystemUtils.getSystemInfo() + "]";
        // Placeholder, replaced by the trimmed text on each submit.
        mailInfo.body = "N/A";
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS asks the input method to close the keyboard unless it was opened with
        // SHOW_FORCED.
        imm.hideSoftInputFromWindow(feedbackEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void setSending(boolean sending) {
        if (sending) {
            // A dialog shown here stays up until mailListener calls setSending(false).
            showProgressDialog(R.string.smg_progress_sending);
        } else {
            dismissProgressDialog();
        }
    }
}
