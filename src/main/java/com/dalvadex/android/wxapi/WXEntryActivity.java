/*
 * Passes every WeChat callback to WxHelper's api, which then calls onReq or onResp on this
 * activity. Both end by finishing it, so the screen exists only while a callback is handled. Only
 * log-in answers are acted on.
 */
package com.dalvadex.android.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalvadex.android.opensdk.WxHelper;
import com.dalvadex.android.opensdk.WxHelperTokenHandler;
import com.dalvadex.android.util.HttpHelper;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * WeChat answers the app here. A granted log-in's code is exchanged for the openid and access
 * token at WeChat's OAuth endpoint (setting wx.api.url), which WxHelperTokenHandler turns into the
 * partner log-in; a refused or cancelled one goes to WxHelper.onAuthResult.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WxHelper.getInstance(getApplicationContext()).api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent on the newest WeChat intent when the activity is reused.
        setIntent(intent);
        WxHelper.getInstance(getApplicationContext()).api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests coming from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        WxHelper helper = WxHelper.getInstance(getApplicationContext());
        // Other response types only reach the finish call below.
        if (resp instanceof SendAuth.Resp) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                HttpHelper http = new HttpHelper(System.getProperty("wx.api.url", "https://api.weixin.qq.com"));
                RequestParams params = new RequestParams();
                params.put("appid", "YOUR_WX_APP_ID");
                params.put("secret", "YOUR_WX_APP_SECRET");
                params.put("code", ((SendAuth.Resp) resp).code);
                params.put("grant_type", "authorization_code");
                // The handler is called back later, so the activity finishes before the token
                // answer arrives.
                http.client.get(http.baseUrl + "/sns/oauth2/access_token", params, new WxHelperTokenHandler(helper));
            } else {
                // Cancel maps to 2 and every other error code to 1, the same codes the QQ and
                // Weibo listeners report.
                helper.onAuthResult(resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? 2 : 1);
            }
        }
        finish();
    }
}
