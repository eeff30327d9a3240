/*
 * Bottom sheet with two buttons that share a web page link to WeChat through its Open SDK. The
 * title, link and description come from the constructor; onCreate wires both buttons to this
 * listener and creates the API object. A click reads the button's tag as a number. shareWechat
 * then builds a webpage message with the launcher icon as thumbnail, sending it to the timeline
 * for tag 1 and to a chat for any other value.
 */
package com.dalsaro.app.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;

import com.dalsaro.app.R;
import com.dalsaro.app.utils.Util;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class ShareToWechatDialog extends BottomPopupView implements View.OnClickListener {
    private IWXAPI api;
    private Context context;

    String title;
    String url;
    String desc;

    public ShareToWechatDialog(Context context, String title, String url, String desc) {
        super(context);
        this.context = context;
        this.title = title;
        this.url = url;
        this.desc = desc;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.popup_bottom_share_wechat;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        findViewById(R.id.id_share_to_wechat_friends).setOnClickListener(this);
        findViewById(R.id.id_share_to_wechat_timeline).setOnClickListener(this);
        // The API object exists only after onCreate, so shareWechat depends on the sheet having
        // been created.
        api = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID");

    }

    @Override
    protected void onShow() {
        super.onShow();
    }


    @Override
    protected void onDismiss() {
        Log.e("tag", "知乎评论 onDismiss");
    }

    @Override
    protected int getMaxHeight() {

        return (int) (XPopupUtils.getScreenHeight(getContext()) * .3f);
    }

    @Override
    protected boolean onBackPressed() {
        dismiss();
        return true;
    }

    @Override
    public void onClick(View v) {
        Log.e("xxxx", "xxxx " + v.getTag());

        // The tag must be text that parses as an integer; otherwise parseInt throws
        // NumberFormatException.
        shareWechat(Integer.parseInt(v.getTag().toString()), url, title, desc);
    }

    private void shareWechat(int type, String url, String title, String desc) {
        // Both branches build the same message and differ only in scene: WXSceneTimeline for 1,
        // WXSceneSession otherwise.
        if (type == 1) {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = desc;
            Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
            // Thumbnail bytes come from the launcher icon, converted by Util.bmpToByteArray.
            msg.thumbData = Util.bmpToByteArray(thumb, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        } else {
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = url;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = desc;
            Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.mipmap.ic_launcher);
            msg.thumbData = Util.bmpToByteArray(thumb, true);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = buildTransaction("webpage");
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }


    }

    private String buildTransaction(final String type) {
        // Tags the request with its type plus the current millisecond time, e.g. "webpage" at 1234
        // gives "webpage1234"; a null type yields just the time.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

}
