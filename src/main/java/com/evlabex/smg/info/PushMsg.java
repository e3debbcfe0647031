/*
 * Builds a push request: chained setters fill the top-level routing fields and the nested Message
 * payload, and messageJson turns only that payload into JSON with Gson. A new instance starts with
 * push_type 1 and message_type MESSAGE_TYPE_NOTIFICATION, while tag and device_type stay null
 * until set. Each setter returns this, so calls can be chained in any order before messageJson is
 * called.
 */
package com.evlabex.smg.info;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class PushMsg {
    public static final String MESSAGE_TYPE_MESSAGE = "0";
    public static final String MESSAGE_TYPE_NOTIFICATION = "1";

    public Integer push_type = 1;

    public String tag = null;
    public String message_type;

    public Message message = new Message();

    public Integer device_type;

    public PushMsg() {
        message_type = MESSAGE_TYPE_NOTIFICATION;
    }


    public PushMsg setPushType(Integer push_type){
        this.push_type = push_type;

        return this;
    }

    public PushMsg setTag(String tag) {
        this.tag = tag;

        return this;
    }

    public PushMsg setMessage_type(String msg_type) {
        this.message_type = msg_type;

        return this;
    }

    public PushMsg setTitle(String title) {
        message.title = title;

        return this;
    }

    public PushMsg setDescription(String description) {
        message.description = description;

        return this;
    }

    /**
     * Stores the caller's map itself rather than a copy, so later changes to that map show up in
     * the JSON.
     */
    public PushMsg setCustomContent(HashMap<String, String> content) {
        message.custom_content = content;

        return this;
    }

    public PushMsg setUrl(String url) {
        message.url = url;

        return this;
    }

    /**
     * Returns null when device_type holds any value other than null, 3 or 4. The routing fields of
     * PushMsg itself (push_type, tag, message_type, device_type) never appear in the output.
     */
    public String messageJson() {
        String json = null;
        Gson gson = new Gson();

        // No device type set is treated like device type 3
        if (device_type == null || device_type == 3) {
            json = gson.toJson(message);
        } else if (device_type == 4) {
            json = gson.toJson(message);
        }

        return json;
    }

    /**
     * Non-static inner class, so each Message belongs to an enclosing PushMsg, and its private
     * constructor lets only PushMsg create one. Gson omits null fields by default, so entries left
     * unset do not appear in the JSON.
     */
    public class Message {
        public String title;
        public String description;

        public String alert;
        Map<String, String> custom_content;
        public String url;

        public Integer badge;
        public String sound;


        public Integer notification_builder_id;
        public Integer notification_basic_type;
        public Integer open_type;
        public Integer user_confirm;
        public Integer net_support;

        public String ios_customer;

        public String pkg_name;
        public String pkg_version;
        public String pkg_content;
        public String deploy_status;

        private Message() {}
    }
}
