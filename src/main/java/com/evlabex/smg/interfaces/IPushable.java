/*
 * Marks a Model that can send a PushMsg to a given channel id.
 */
package com.evlabex.smg.interfaces;

import com.evlabex.smg.core.Model;
import com.evlabex.smg.info.PushMsg;

public interface IPushable<T extends Model> {
    public void push(String channel_id, PushMsg msg);
}
