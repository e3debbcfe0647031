/*
 * Receives Baidu push callbacks and turns them into app state and navigation. onBind copies the
 * new user and channel ids onto the SmgApp singleton, requests an anonymous login when no user is
 * set, and uploads the ids as a BaiduChannel. onMessage and onNotificationClicked both parse JSON
 * carrying a content type and a numeric content id. A pass-through Product message raises the
 * shared new-notification flag in NotificationHelper; a click opens WelcomeActivity with the id
 * and a launch type, and for Product also lowers that flag. The tag and unbind callbacks only pass
 * their results to Logger.
 */
package com.dalvadex.android.push;

import android.content.Context;
import android.content.Intent;

import com.baidu.frontia.api.FrontiaPushMessageReceiver;
import com.evlabex.smg.model.BaiduChannel;
import com.dalvadex.android.activity.WelcomeActivity;
import com.dalvadex.android.app.SmgApp;
import com.dalvadex.android.protocol.NotificationHelper;
import com.dalvadex.android.util.Logger;
import com.dalvadex.android.util.SystemUtils;
import com.dalvadex.android.util.TextUtils;

import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PushMessageReceiver extends FrontiaPushMessageReceiver {

    /**
     * 绑定请求的结果回调。
     * 
     * @param context BroadcastReceiver的执行Context
     * @param errorCode 绑定接口返回值
     * @param appId 应用id
     * @param userId 应用user id
     * @param channelId 应用channel id
     * @param requestId 向服务端发起的请求id
     */
    @Override
    public void onBind(Context context, int errorCode, String appId, String userId, String channelId, String requestId) {
        final String logMessage =
                "onBind, err: " + errorCode + ", appId: " + appId + ", userId: " + userId + ", channelId: " + channelId
                        + ", requestId: " + requestId;
        Logger.debug("PushMessageReceiver", logMessage);
        // A failed bind brings no usable ids, so the stored ones are kept.
        if (errorCode != 0) {
            return;
        }

        // The channel record is built from the fresh ids before they overwrite the copies held by
        // SmgApp.
        final BaiduChannel channel = new BaiduChannel();
        channel.buid = userId;// 百度云推送的user id(buid)
        channel.channel_id = channelId;
        // 保存user id和channel id
        final SmgApp app = SmgApp.getInstance();
        // Logs the ids still stored from an earlier bind, before they are replaced.
        Logger.info("SmgApp", "setBuId %s %s", app.baiduUserId, app.baiduChannelId);
        app.baiduUserId = userId;
        app.baiduChannelId = channelId;
        if (app.user == null) app.anonymousLogin();// 尚未登录时登录
        // The save runs through a Retrofit callback, and either outcome is only logged, so a
        // failed upload is not retried here while the ids stay set on SmgApp.
        channel.save(new Callback<Map<String, Long>>() {
            @Override
            public void success(final Map<String, Long> result, final Response response) {
                Logger.debug("PushMessageReceiver", "bChannel save success");
                for (final Map.Entry<String, Long> s : result.entrySet()) {
                    Logger.debug("PushMessageReceiver", "bChannel save result: %s -> %s", s.getKey(), s.getValue()
                            .toString());
                }
            }

            @Override
            public void failure(final RetrofitError e) {
                Logger.error("PushMessageReceiver", "bChannel save failure " + e.toString());
            }
        });
    }

    /**
     * 接收透传消息的函数。
     * 
     * @param context 上下文
     * @param message 推送的消息
     * @param customContentString 自定义内容
     */
    @Override
    public void onMessage(final Context context, final String message, final String customContentString) {
        final String messageString = "onMessage, message: " + message + ", customContent: " + customContentString;
        Logger.debug("PushMessageReceiver", messageString);
        // Null or empty pass-through text is ignored before any parsing.
        if (message == null || message.isEmpty()) return;

        try {
            // The outer catch handles text that is not JSON; the inner one handles a missing
            // custom_content object or a missing content_type or content_id, which the org.json
            // getters report by throwing JSONException.
            final JSONObject messageJson = new JSONObject(message);
            Logger.debug("PushMessageReceiver", "handleCustomMessage: " + messageJson);
            try {
                // Here both fields sit inside a nested object, e.g.
                // {"custom_content":{"content_type":"Product","content_id":"42"}}.
                final String contentType = messageJson.getJSONObject("custom_content").getString("content_type");
                final String contentId = messageJson.getJSONObject("custom_content").getString("content_id");
                // A content id rejected by TextUtils.isNumeric stops handling, so the flag is left
                // unchanged.
                if (contentId == null || TextUtils.isNumeric(contentId) == false) {
                    Logger.warn("PushMessageReceiver", "invalid id: " + contentId);
                    return;
                }
                // Only a Product message, matched in any letter case, sets the flag; other types
                // leave it as it is.
                if (contentType.equalsIgnoreCase("Product")) {
                    NotificationHelper.getInstance().setNewNotification(true);
                }
            } catch (final JSONException e2) {
                Logger.error("PushMessageReceiver", e2.toString());
            }
        } catch (final JSONException e) {
            Logger.error("PushMessageReceiver", e.toString());
        }
    }

    /**
     * 接收通知点击的函数。
     * 
     * @param context 上下文
     * @param title 推送的通知的标题
     * @param description 推送的通知的描述
     * @param customContentString 自定义内容
     */
    @Override
    public void onNotificationClicked(final Context context, final String title, final String description,
            final String customContentString) {
        final String notifyString =
                "onNotificationClicked, title: " + title + ", desc: " + description + ", customContent: "
                        + customContentString;
        Logger.debug("PushMessageReceiver", notifyString);
        // Without custom content there is nothing to route, so the click is ignored.
        if (customContentString == null || customContentString.isEmpty()) {
            return;
        }

        try {
            final JSONObject messageJson = new JSONObject(customContentString);
            Logger.debug("PushMessageReceiver", "handleCustomNotification: " + messageJson);
            try {
                // Unlike onMessage, the fields are read at the top level of the custom content,
                // e.g. {"content_type":"Shop","content_id":"7"}.
                final String contentType = messageJson.getString("content_type");
                final String contentId = messageJson.getString("content_id");
                if (contentId == null || TextUtils.isNumeric(contentId) == false) {
                    Logger.warn("PushMessageReceiver", "invalid id: " + contentId);
                    return;
                }
                final Intent launchIntent = new Intent();
                // The id travels as a Long extra; a failure in Long.valueOf is caught by the broad
                // inner catch and only logged.
                launchIntent.putExtra("extra_launch_target_id", Long.valueOf(contentId));
                // Needed because the activity is started from a receiver's context rather than
                // from an activity.
                launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Launch type 2 means Shop and 1 means Product; any other type is logged, but the
                // activity still starts, carrying only the target id.
                if (contentType.equalsIgnoreCase("Shop"))
                    launchIntent.putExtra("extra_launch_type", 2);
                else if (contentType.equalsIgnoreCase("Product")) {
                    launchIntent.putExtra("extra_launch_type", 1);
                    NotificationHelper.getInstance().setNewNotification(false);// 把本地的通知也清掉
                } else {
                    Logger.error("PushMessageReceiver", "unhandled custom notification..");
                }
                Logger.info("PushMessageReceiver", "handleCustomNotification, " + launchIntent.toString());
                SystemUtils.startActivityClearTop(context.getApplicationContext(), WelcomeActivity.class, launchIntent);
            } catch (final Exception e2) {
                Logger.error("PushMessageReceiver", e2.toString());
            }
        } catch (final JSONException e) {
            Logger.error("PushMessageReceiver", e.toString());
        }
    }

    /**
     * setTags() 的回调函数。
     * 
     * @param context 上下文
     * @param errorCode 错误码
     * @param sucessTags 设置成功的tag
     * @param failTags 设置失败的tag
     * @param requestId 分配给对云推送的请求的id
     */
    @Override
    public void onSetTags(final Context context, final int errorCode, final List<String> sucessTags,
            final List<String> failTags, final String requestId) {
        // Reports only: neither the error code nor the tag lists change any state, and the same
        // holds for onDelTags, onListTags and onUnbind below.
        final String responseString =
                "onSetTags, err: " + errorCode + ", successTags: " + sucessTags.toString() + ", failTags: "
                        + failTags.toString() + ", requestId: " + requestId;
        Logger.debug("PushMessageReceiver", responseString);
    }

    /**
     * delTags() 的回调函数。
     * 
     * @param context 上下文
     * @param errorCode 错误码
     * @param sucessTags 成功删除的tag
     * @param failTags 删除失败的tag
     * @param requestId 分配给对云推送的请求的id
     */
    @Override
    public void onDelTags(final Context context, final int errorCode, final List<String> sucessTags,
            final List<String> failTags, final String requestId) {
        final String responseString =
                "onDelTags, err: " + errorCode + ", successTags: " + sucessTags.toString() + ", failTags: "
                        + failTags.toString() + ", requestId: " + requestId;
        Logger.debug("PushMessageReceiver", responseString);
    }

    /**
     * listTags() 的回调函数。
     * 
     * @param context 上下文
     * @param errorCode 错误码
     * @param tags 当前应用设置的所有tag。
     * @param requestId 分配给对云推送的请求的id
     */
    @Override
    public void onListTags(final Context context, final int errorCode, final List<String> tags, final String requestId) {
        final String responseString =
                "onListTags, err: " + errorCode + ", tags: " + tags.toString() + ", requestId: " + requestId;
        Logger.debug("PushMessageReceiver", responseString);
    }

    /**
     * 解绑定的回调函数。
     * 
     * @param context 上下文
     * @param errorCode 错误码
     * @param requestId 分配给对云推送的请求的id
     */
    @Override
    public void onUnbind(final Context context, final int errorCode, final String requestId) {
        final String responseString = "onUnbind, err: " + errorCode + ", requestId: " + requestId;
        Logger.debug("PushMessageReceiver", responseString);
    }
}
