/*
 * Posts new comments through the REST interface, attaching the token from UserToken.getUserToken()
 * to each request. The blocking create returns the server's string map. The overload that takes a
 * Callback returns nothing and delivers that map to the callback.
 */
package com.evlabex.smg.resolver;

import com.evlabex.smg.collection.CommentCollection;
import com.evlabex.smg.core.RestResolver;
import com.evlabex.smg.helper.UserToken;
import com.evlabex.smg.model.Comment;
import com.evlabex.smg.rest.ICommentRest;

import java.util.Map;

import retrofit.Callback;

public class CommentResolver extends RestResolver<Comment, CommentCollection, ICommentRest>
{
    private static CommentResolver instance;

    private CommentResolver()
    {
        super(Comment.class);
    }

    /**
     * Built on the first call and shared by all later callers.
     */
    public static CommentResolver getInstance()
    {
        if(instance == null) instance = new CommentResolver();
        return instance;
    }

    public Map<String, String> create(String commentable_type, long commentable_id, String body)
    {
        return getRestAdapter().create(commentable_type, commentable_id, body, UserToken.getUserToken());
    }

    public void create(String commentable_type, long commentable_id, String body, Callback<Map<String, String>> callback)
    {
        getRestAdapter().create(commentable_type, commentable_id, body, UserToken.getUserToken(), callback);
    }
}
