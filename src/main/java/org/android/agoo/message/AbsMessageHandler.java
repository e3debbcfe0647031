/*
 * Abstract base for a push message channel: subclasses supply start, stop and isConnected, and
 * pass raw server response text to handleResponse. handleResponse parses that text with
 * MtopResponseHelper. On success it reads the "message_list" array from the data JSON and hands
 * each message to the listener as its own JSON string. On failure it counts the error code and
 * reports two token-related codes to the listener. Parse failures are counted through MessageStats
 * and logged.
 */
package org.android.agoo.message;

import android.content.Context;
import android.text.TextUtils;

import org.android.agoo.net.mtop.MtopResponseHelper;
import org.android.agoo.net.mtop.Result;
import org.android.agoo.util.AgooLog;
import org.android.agoo.util.MessageStats;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 定义消息处理协议
 */
public abstract class AbsMessageHandler {

    /**
     * Volatile, so a value written through a setter on one thread is seen by a handler running on
     * another.
     */
    protected volatile Context context;
    public volatile String deviceId;
    protected volatile String deviceToken;
    protected volatile String msgId;
    protected String alias;
    /**
     * Receives both delivered messages and error codes, and is called without a null check, so it
     * must be non-null.
     */
    private volatile MessageListener listener;

    /**
     * 构造方法
     *
     * @param context  :上下文
     * @param listener 消息到达监听
     */
    protected AbsMessageHandler(Context context, MessageListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 设置设备标志
     *
     * @param deviceToken :设备标志
     */
    public final void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    /**
     * 返回设备标志
     *
     * @return 设备标志
     */
    protected final String getDeviceToken() {
        return this.deviceToken;
    }

    /**
     * 设置消息ID
     *
     * @param msgId :消息ID
     */
    public final void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /**
     * 返回消息ID
     *
     * @return 消息ID
     */
    protected final String getMsgId() {
        return this.msgId;
    }

    /**
     * 获取别名
     *
     * @return 别名
     */
    public final String getAlias() {
        return this.alias;
    }

    /**
     * 设置别名
     *
     * @param alias :别名
     */
    public final void setAlias(String alias) {
        this.alias = alias;
    }

    /**
     * 消息通讯协议启动
     */
    public abstract void start();

    /**
     * 消息通讯协议是否连接
     */
    public abstract boolean isConnected();

    /**
     * 消息通讯协议停止
     */
    public abstract void stop();

    /**
     * 错误回调处理
     *
     * @param error :错误
     */
    protected final void handleError(String error) {
        // Forwards the code to the listener on the calling thread and changes no state.
        this.listener.onHandleError(error);
    }

    /**
     * 消息到达回调处理
     *
     * @param response :消息
     */
    protected final void handleResponse(String response) {
        try {
            // Any exception from here on, including one from a null result, goes to the outer
            // Throwable handler.
            Result result = MtopResponseHelper.parse(response);
            if (result.success) {
                JSONArray messageArray = null;
                String data = result.data;
                try {
                    // Data that is not a JSON object, or a missing or non-array "message_list",
                    // throws JSONException. If a later element fails, messages delivered before it
                    // stay delivered.
                    messageArray = new JSONObject(data).getJSONArray("message_list");
                    int size = messageArray.length();
                    // Batches of five or more are counted separately: a list of 5 is counted, a
                    // list of 4 is not.
                    if (size >= 5) {
                        MessageStats.recordLargeBatch(this.context);
                    }
                    for (int i = 0; i < size; ++i) {
                        JSONObject messageObject = messageArray.getJSONObject(i);
                        if (messageObject != null) {
                            // Each element is serialized on its own, so the listener gets one
                            // message per call in array order. Empty strings are skipped.
                            String msgObj = messageObject.toString();
                            if (!TextUtils.isEmpty(msgObj)) {
                                listener.onHandleMessage(msgObj);
                            }
                        }
                    }
                } catch (JSONException e2) {
                    MessageStats.recordParseError(context, data);
                    AgooLog.warn("AbsMessage", "handlerMessage1", e2);
                }

            } else if (!result.success) {

                // Every failed result is counted with its error code before any mapping.
                MessageStats.recordServerError(this.context, result.errorCode);
                String error = result.errorCode;
                // The token-parameter error and the no-multiplex error both reach the listener as
                // ERROR_DEVICETOKEN_NULL. Other non-null codes are only counted, while a null code
                // throws at endsWith and ends in the outer catch.
                if (TextUtils.equals(error, "ER_PARAM_DEVICE_TOKEN")) {
                    this.handleError("ERROR_DEVICETOKEN_NULL");
                } else if (TextUtils.equals(error, "ER_BIZ_NO_MULTIPLEX")) {
                    this.handleError("ERROR_DEVICETOKEN_NULL");
                } else if (!TextUtils.equals(error, "API_STOP_SERVICE")
                        && !TextUtils.equals(error, "ERRCODE_AUTH_REJECT")
                        && !TextUtils.equals(error, "ERRCODE_APP_ACCESS_API_FAIL")
                        && !TextUtils.equals(error, "ERR_SID_INVALID")
                        && !TextUtils.equals(error, "ER_PARAM")
                        && !TextUtils.equals(error, "FAIL")
                        && !error.endsWith("FAIL_SYS_PARAM")
                        && !error.endsWith("FAIL_SYS_SERVLET")
                        && error.endsWith("FAIL_SYS_HSF")) {

                }

            }
        } catch (Throwable e) {
            // Records the whole raw response, whereas the inner handler records only the data
            // field.
            MessageStats.recordParseError(context, response);
            AgooLog.error("AbsMessage", "handlerMessage", e);
        }

    }

}
