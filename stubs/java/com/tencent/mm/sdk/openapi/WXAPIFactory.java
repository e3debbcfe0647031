/*
 * STAND-IN for the WeChat SDK and the WeChat app (neither can be had). Like WeChat, it answers a
 * request by opening the app's <package>.wxapi.WXEntryActivity: an auth request gets the code of
 * a made-up account ("<openid>.<nonce>", which the backend replacement's token exchange reads), a
 * share is kept in `sent` and answered OK.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class WXAPIFactory {
    public static final List<BaseReq> sent = new ArrayList<BaseReq>();

    /**
     * The app id and checkSignature are ignored here; with the flag set, the SDK checks the WeChat
     * app's signature.
     */
    public static IWXAPI createWXAPI(final Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return true;
            }

            @Override
            public boolean isWXAppInstalled() {
                // This always returns true, unlike the SDK, which checks for the WeChat app on the
                // device.
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                sent.add(req);
                Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXEntryActivity")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        .putExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_OK);
                if (req instanceof SendAuth.Req) {
                    String openId = context.getSharedPreferences("wechat_stand_in", Context.MODE_PRIVATE)
                            .getString("openid", null);
                    if (openId == null) {
                        openId = "o" + UUID.randomUUID().toString().replace("-", "").substring(0, 20);
                        context.getSharedPreferences("wechat_stand_in", Context.MODE_PRIVATE).edit()
                                .putString("openid", openId).commit();
                    }
                    answer.putExtra("_wxapi_sendauth_resp_token", openId + "." + UUID.randomUUID());
                }
                context.startActivity(answer);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra("_wxapi_baseresp_errcode")) {
                    return false;
                }
                BaseResp resp;
                if (intent.hasExtra("_wxapi_sendauth_resp_token")) {
                    SendAuth.Resp auth = new SendAuth.Resp();
                    auth.code = intent.getStringExtra("_wxapi_sendauth_resp_token");
                    resp = auth;
                } else {
                    resp = new BaseResp();
                }
                resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", 0);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
