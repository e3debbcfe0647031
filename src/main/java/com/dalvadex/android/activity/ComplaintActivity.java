/*
 * Collects a free-text complaint about one item, named by an id and a type from the intent, and
 * sends it with the signed-in user's phone number. A text watcher records whether the field is
 * non-empty and recolors the submit button, and onSubmit acts only when it is non-empty. The
 * keyboard opens shortly after the window gains focus and closes on stop or submit. The server
 * callbacks dismiss the progress dialog and toast the outcome, and success also closes the screen.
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

import com.evlabex.smg.model.App;
import com.dalvadex.android.R;
import com.dalvadex.android.util.DateTimeUtils;
import com.dalvadex.android.util.Logger;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ComplaintActivity extends GenericTitlebarBaseActivity
{
    EditText mContentEdit;
    Button              mSubmitBtn;

    private long   complaintableId;
    private String complaintableType;

    private Handler handler    = new Handler();
    /**
     * Updated by the text watcher on every edit. It checks the raw length, so input made only of
     * spaces counts as content.
     */
    private boolean hasContent = false;

    private TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {

        }

        @Override
        public void afterTextChanged(Editable s)
        {
            hasContent = s.length() > 0;
            // Magenta marks a field with text, gray an empty one.
            mSubmitBtn.setBackgroundResource(hasContent ? R.drawable.smg_btn_bg_magenta : R.drawable.smg_btn_bg_gray);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smg_activity_complaint);

        ButterKnife.inject(this);

        if (getIntent() != null)
        {
            complaintableId = getIntent().getLongExtra("extra_complaintable_id", -1);
            complaintableType = getIntent().getStringExtra("extra_complaintable_type");
            Logger.info("ComplaintActivity", "onCreate, %s{%d}", complaintableType, complaintableId);
        }

        showTitle(R.string.smg_complaint_title);

        mContentEdit.setFocusable(true);
        mContentEdit.setFocusableInTouchMode(true);
        mContentEdit.addTextChangedListener(textWatcher);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        if (hasFocus)
        {
            // Each time focus returns, a new request is posted that runs
            // DateTimeUtils.MILLIS_PER_SECOND milliseconds later. SHOW_IMPLICIT asks for the
            // keyboard without forcing it.
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mContentEdit.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(mContentEdit, InputMethodManager.SHOW_IMPLICIT);
                }
            }, DateTimeUtils.MILLIS_PER_SECOND);
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        Logger.info("ComplaintActivity", "onStop");
        // Closes the keyboard attached to the content field's window whenever the screen stops.
        hideKeyboard();
    }

    private void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mContentEdit.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void showProgress(boolean show)
    {
        if (show)
            showProgressDialog(R.string.smg_progress_sending);
        else
            dismissProgressDialog();
    }

    public final void onSubmit()
    {
        if (hasContent)
        {
            hideKeyboard();
            // Trimming catches text that passed the hasContent check but holds only spaces. For
            // example, three spaces give length 3 there but 0 here, which leads to the
            // empty-content toast.
            String content = mContentEdit.getText().toString().trim();
            if (content.length() > 0)
            {
                showProgress(true);
                // Without a signed-in user, the phone number is sent as an empty string.
                App.complaint(complaintableId, complaintableType, content, getCurrentUser() != null ? getCurrentUser().phone_number : "",
                        new Callback()
                        {
                            @Override
                            public void success(Object o, Response response)
                            {
                                // The reply arrives asynchronously, so both callbacks skip the
                                // dialog and toast once the activity is destroyed.
                                if (!isDestroyed())
                                {
                                    showProgress(false);
                                    Toast.makeText(context, R.string.smg_toast_complaint_success, Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            }

                            @Override
                            public void failure(RetrofitError retrofitError)
                            {
                                // On failure the screen stays open with the typed text intact, so
                                // the user can submit again.
                                if (!isDestroyed())
                                {
                                    showProgress(false);
                                    Toast.makeText(context, R.string.smg_toast_complaint_failure, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
            }
            else
                Toast.makeText(context, R.string.smg_toast_input_content_empty, Toast.LENGTH_SHORT).show();
        }
    }
}
