package com.dalsaro.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.activitys.LoginWechatBindActivity;
import com.dalsaro.app.base.BaseApplication;
import com.dalsaro.app.base.HttpJsonParser;
import com.dalsaro.app.cn.activitys.CLoginWechatBindActivityC;
import com.dalsaro.app.utils.ToastUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The WeChat SDK's callback for shares and for the login request (SendAuth.Req, state
 * "wechat_login"). A share that went through is handed to the screen that WeChat covered, through
 * its onShareSunccess (the players count shares on the server). The auth
 * code goes to /api/app/user/andro_wechat, which returns the WeChat openId and unionId; the bind
 * screen of the current UI then takes code, openId, unionId and type to bind a phone and log in.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mWxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        mWxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        mWxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendMessageToWX.Resp) {
            Activity sharer = BaseApplication.getPausedActivity();
            if (resp.errCode == BaseResp.ErrCode.ERR_OK && sharer != null) {
                try {
                    sharer.getClass().getMethod("onShareSunccess").invoke(sharer);
                } catch (ReflectiveOperationException e) {
                    // a screen without a share count
                }
            }
            finish();
            return;
        }
        // Only an approved reply to the login request (its state comes back unchanged) goes on; a
        // refusal or cancel just closes this screen.
        if (!(resp instanceof SendAuth.Resp) || resp.errCode != BaseResp.ErrCode.ERR_OK
                || !"wechat_login".equals(((SendAuth.Resp) resp).state)) {
            finish();
            return;
        }
        final String code = ((SendAuth.Resp) resp).code;
        new HttpJsonParser<JsonObject>().sendGetRequest("/api/app/user/andro_wechat", "code=" + code, JsonObject.class, new HttpJsonParser.Callback<JsonObject>() {
            @Override
            public void onSuccess(JsonObject wechat) {
                Intent intent = new Intent(WXEntryActivity.this, AppApplication.getMongolLanguage() ? LoginWechatBindActivity.class : CLoginWechatBindActivityC.class);
                intent.putExtra("code", code);
                intent.putExtra("openId", wechat.get("openId").getAsString());
                intent.putExtra("unionId", wechat.get("unionId").getAsString());
                intent.putExtra("type", "wechat");
                startActivity(intent);
                finish();
            }

            @Override
            public void onError(Exception e) {
                // An error reply is JSON with msg and msgMn; anything else is shown as it is.
                String msg = e.getMessage();
                if (msg != null && msg.startsWith("{")) {
                    msg = new Gson().fromJson(msg, JsonObject.class).get(AppApplication.getMongolLanguage() ? "msgMn" : "msg").getAsString();
                }
                ToastUtil.showToastLong(msg);
                finish();
            }
        });
    }
}
