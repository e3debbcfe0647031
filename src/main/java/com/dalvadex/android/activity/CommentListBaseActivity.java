/*
 * Hosts a comment list for one target, named by a type and an id from the launching intent, with a
 * footer for posting a new comment on that same target. onCreate sets the layout through the
 * overridable setContentLayout, then places both fragments in their frames. The footer reports
 * each post to a listener, which refreshes the list so a new comment appears without reopening the
 * screen.
 */
package com.dalvadex.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.dalvadex.android.R;
import com.dalvadex.android.fragment.CommentListFragment;
import com.dalvadex.android.fragment.PostCommentFooterFragment;
import com.dalvadex.android.protocol.SmgSdkHelper;

public abstract class CommentListBaseActivity extends GenericTitlebarBaseActivity
{
    private SmgSdkHelper.CommentTargetType targetType;
    private long                            targetId;

    private FrameLayout            commentListFrame;
    private CommentListFragment    commentListFragment;
    PostCommentFooterFragment      postCommentFooter;
    /**
     * Only a true result triggers refresh; a post that did not go through leaves the list as it
     * is.
     */
    private PostCommentFooterFragment.PostCommentListener postCommentListener = new PostCommentFooterFragment.PostCommentListener()
    {
        @Override
        public final void onCommentPosted(boolean commented)
        {
            if (commented)
                commentListFragment.refresh();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must run before findViewById and the fragment transactions, so a subclass layout has to
        // contain comment_list_frame and post_comment_footer_frame.
        setContentLayout();

        commentListFrame = (FrameLayout) findViewById(R.id.comment_list_frame);

        Intent intent = getIntent();
        if (intent != null)
        {
            // The extra is an ordinal into the enum's values: a missing extra selects the first
            // constant, and a number outside the range throws ArrayIndexOutOfBoundsException.
            targetType = SmgSdkHelper.CommentTargetType.values()[intent.getIntExtra("extra_comment_target_type", 0)];
            targetId = intent.getLongExtra("extra_comment_target_id", -1);

            commentListFragment = CommentListFragment.newInstance(targetType, targetId);
            getSupportFragmentManager().beginTransaction().replace(R.id.comment_list_frame, commentListFragment).commit();

            postCommentFooter = PostCommentFooterFragment.newInstance(targetType, targetId);
            // Assigned before the commit, so the footer already holds the listener when it is
            // attached.
            postCommentFooter.listener = postCommentListener;
            getSupportFragmentManager().beginTransaction().replace(R.id.post_comment_footer_frame, postCommentFooter).commit();
        }
    }

    protected void setContentLayout()
    {
        setContentView(R.layout.smg_activity_comment_list_base);
    }
}
