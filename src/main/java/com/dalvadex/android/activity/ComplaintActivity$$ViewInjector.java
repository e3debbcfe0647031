/*
 * Binds ComplaintActivity's content field and submit button by id, and makes the button's clicks
 * call onSubmit; reset sets both fields back to null.
 */
package com.dalvadex.android.activity;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.dalvadex.android.R;

public class ComplaintActivity$$ViewInjector
{
	public static void inject(ButterKnife.Finder finder, final ComplaintActivity target, Object source)
	{
		target.mContentEdit = (EditText) finder.findRequiredView(source, R.id.complaint_content, "field 'mContentEdit'");
		// One lookup serves both the field and the click handler, so the quoted description names
		// both in the error raised when the id is absent.
		View view = finder.findRequiredView(source, R.id.complaint_submit_btn, "field 'mSubmitBtn' and method 'onSubmit'");
		target.mSubmitBtn = (Button) view;
		view.setOnClickListener(new DebouncingOnClickListener()
				{
			@Override
			public final void doClick(View v)
			{
				target.onSubmit();
			}
				});
	}

	public static void reset(ComplaintActivity target)
	{
		target.mContentEdit = null;
		target.mSubmitBtn = null;
	}
}
