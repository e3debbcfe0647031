/*
 * Binds a comment row's holder fields to the avatar, name, date and content views of an inflated
 * row, and clears them again in reset. ButterKnife makes inject fail when any of the four ids is
 * missing from the view, and the quoted text is what its error message uses to name the field.
 */
package com.dalvadex.android.adapter;

import butterknife.ButterKnife;

import com.dalvadex.android.R;

public class CommentAdapter$CommentViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final com.dalvadex.android.adapter.CommentAdapter.CommentViewHolder target, Object source) {
    target.avatar = (android.widget.ImageView) finder.findRequiredView(source, R.id.comment_user_avatar, "field 'authorAvatar'");
    target.authorName = (android.widget.TextView) finder.findRequiredView(source, R.id.comment_user_name, "field 'authorName'");
    target.createdAt = (android.widget.TextView) finder.findRequiredView(source, R.id.comment_date, "field 'createdAt'");
    target.content = (android.widget.TextView) finder.findRequiredView(source, R.id.comment_content, "field 'content'");
  }

  /**
   * Drops the view references so the holder no longer keeps the row's views.
   */
  public static void reset(com.dalvadex.android.adapter.CommentAdapter.CommentViewHolder target) {
    target.avatar = null;
    target.authorName = null;
    target.createdAt = null;
    target.content = null;
  }
}
