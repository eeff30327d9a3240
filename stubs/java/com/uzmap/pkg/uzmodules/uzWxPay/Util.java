// Stand-in for the APICloud WeChat Pay module helper (com.uzmap.pkg.uzmodules.uzWxPay, part of the hybrid-app host, not rebuilt here), written from the project's call in WXPayEntryActivity: the WeChat app id.
package com.uzmap.pkg.uzmodules.uzWxPay;

import android.content.Context;

public class Util {
    private Util() {
    }

    /**
     * The app's WeChat app id. The manifest carries no wx_appid meta-data, so this is the id the
     * project passes to WXAPIFactory elsewhere.
     */
    public static String getAppId(Context context) {
        return "YOUR_WECHAT_APP_ID";
    }
}
