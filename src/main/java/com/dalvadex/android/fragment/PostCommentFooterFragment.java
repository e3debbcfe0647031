/*
 * Posts a new comment on a product or shop, using an emoji-capable text box and a send button
 * found in the host activity's views. newInstance stores the target type's ordinal and the id,
 * onCreate reads them back, and onActivityCreated wires up the send button. A tap checks for
 * non-blank text and a logged-in user, maps the target type to a type name, and shows a progress
 * dialog while Comment.create runs. It then tells the listener whether the post succeeded. The
 * host must be an SmgBaseActivity.
 */
package com.dalvadex.android.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.evlabex.smg.model.Comment;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.dalvadex.android.R;
import com.dalvadex.android.activity.SmgBaseActivity;
import com.dalvadex.android.protocol.SmgSdkHelper;
import com.dalvadex.android.util.Logger;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PostCommentFooterFragment extends SherlockFragment {

    private SmgSdkHelper.CommentTargetType targetType;
    private long targetId = -1;
    private Button sendButton;
    EmojiconEditText commentEdit;
    
    public static PostCommentFooterFragment newInstance(SmgSdkHelper.CommentTargetType type, long id) {
    	PostCommentFooterFragment f = new PostCommentFooterFragment();
    	Bundle args = new Bundle();
		args.putInt("target_type", type.ordinal());
		args.putLong("target_id", id);
		f.setArguments(args);
    	return f;
    }
    
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	if (getArguments() != null) {
			targetType = SmgSdkHelper.CommentTargetType.values()[getArguments().getInt("target_type")];
			targetId = getArguments().getLong("target_id");
		}
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    	// Both views are found through the activity, so its layout must already hold comment_edit
    	// and comment_send.
    	commentEdit = (EmojiconEditText)getActivity().findViewById(R.id.comment_edit);
    	sendButton = (Button)getActivity().findViewById(R.id.comment_send);
    	sendButton.setOnClickListener(clickListener);
    }
    
    public interface PostCommentListener {
        void onCommentPosted(boolean succeed);
    }

    /**
     * Set by the host; it is called with true after a successful post and with false after a
     * failure.
     */
    public PostCommentListener listener;
    
    private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.comment_send:
				String content = commentEdit.getText().toString();
				// Text that is empty or only whitespace shows a toast, and nothing is sent.
				if (content.trim().isEmpty()) {
					Toast.makeText(getActivity(), R.string.smg_toast_comment_invalid, Toast.LENGTH_SHORT).show();
					return;
				}
				// When ensureLoggedIn(true) returns false, nothing is sent.
				if (((SmgBaseActivity)getActivity()).ensureLoggedIn(true)) {
					String targetTypeStr;
					// Maps the enum to the type name passed to Comment.create; any other type is
					// logged and nothing is sent.
					if (targetType == SmgSdkHelper.CommentTargetType.PRODUCT) {
						targetTypeStr = "Product";
					} else if (targetType == SmgSdkHelper.CommentTargetType.SHOP) {
						targetTypeStr = "Shop";
					} else {
						Logger.error("PostCommentFooterFragment", "postComment, invalid type: " + targetType);
						return;
					}
					// The progress dialog stays up until one of the two callbacks dismisses it.
					setSubmitting(true);
					Comment.create(targetTypeStr, targetId,
							content, new Callback() {
								
								@Override
								public void success(Object o, Response response) {
									try {
										// Dismissing the dialog comes first so that it closes even
										// if a later step in this block throws.
										setSubmitting(false);
										((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
										// The text is cleared only on success, so after a failed
										// post it stays in the box for another try.
										commentEdit.getText().clear();
										Toast.makeText(getActivity(), R.string.smg_toast_comment_success, Toast.LENGTH_SHORT).show();
										listener.onCommentPosted(true);
									} catch (Exception e) {
										// Any exception in these steps is only logged, so the
										// callback itself never throws.
										Logger.error("PostCommentFooterFragment", e.toString());
									}
			                	}
								
								@Override
								public void failure(RetrofitError error) {
									try {
										setSubmitting(false);
										Logger.info("PostCommentFooterFragment", "postComment, failure: " + error.toString());
			                			Toast.makeText(getActivity(), R.string.smg_toast_comment_failure, Toast.LENGTH_SHORT).show();
										listener.onCommentPosted(false);
									} catch (Exception e) {
										Logger.error("PostCommentFooterFragment", e.toString());
									}
								}
							});
				}
				break;
			}
		}
	};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.smg_fragment_post_comment_footer, null);
    	return view;
    }
    
    /**
     * Needs onActivityCreated to have run so that commentEdit is set; the keyboard is requested
     * for whichever view has focus after requestFocus.
     */
    public final void showInput() {
        commentEdit.requestFocus();
        ((InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(getActivity().getCurrentFocus(), InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Requires the host to be an SmgBaseActivity, which owns the progress dialog.
     */
    final void setSubmitting(boolean isSubmitting) {
		if (isSubmitting) {
        	((SmgBaseActivity)getActivity()).showProgressDialog(R.string.smg_progress_updating);
        } else {
        	((SmgBaseActivity)getActivity()).dismissProgressDialog();
        }
    }
}
