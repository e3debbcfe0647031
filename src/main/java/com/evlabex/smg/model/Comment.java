/*
 * Comment model holding text, a rating, counters and its author as a nested User. Unlike most
 * models here, it declares no constructor, so it depends on Model having an accessible no-argument
 * constructor. Creation goes through the static create pair, which pass a type, an id and the text
 * to the CommentResolver singleton. The result is a string map, either returned directly or handed
 * to a callback.
 */
package com.evlabex.smg.model;

import com.evlabex.smg.annotations.Attribute;
import com.evlabex.smg.annotations.Mutable;
import com.evlabex.smg.client.SmgClient;
import com.evlabex.smg.core.Model;
import com.evlabex.smg.resolver.CommentResolver;

import java.util.Map;

import retrofit.Callback;

public class Comment extends Model {
    /**
     * Evaluated once, when Comment is first loaded.
     */
    public static final String endPoint = SmgClient.getInstance().getServerUrl();

    @Attribute
    public long id;
    @Attribute @Mutable
    public String text;
    @Attribute @Mutable
    public String rating;
    @Attribute @Mutable
    public String commentable_id;
    @Attribute @Mutable
    public String commentable_type;
    @Attribute
    public int feedbacks_count;
    @Attribute
    public int likes_count;
    @Attribute
    public int dislikes_count;
    @Attribute
    public int comments_count;
    @Attribute
    public boolean delta;


    @Attribute
    public String created_at;
    @Attribute
    public String updated_at;

    @Attribute
    public User author;

    static public Map<String, String> create(String type, long id, String text) {
        return CommentResolver.getInstance().create(type, id, text);
    }

    static public void create(String type, long id, String text, Callback<Map<String, String>> callback_on_success) {
        CommentResolver.getInstance().create(type, id, text, callback_on_success);
    }


    @Override
    public String toString() {
        return getClass().getSimpleName()+"<"+this.id+", "+this.text+">";
    }

}
