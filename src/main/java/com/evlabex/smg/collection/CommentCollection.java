/*
 * Holds one page of Comment results; getList must be given "comments", the exact name of the
 * public field.
 */
package com.evlabex.smg.collection;

import com.evlabex.smg.core.Collection;
import com.evlabex.smg.model.Comment;

import java.util.List;

public class CommentCollection extends Collection<Comment> {

    public List<Comment> comments;

    public CommentCollection() {

    }

}
