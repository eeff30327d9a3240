// Stand-in for the APICloud WeChat Pay module helper (com.uzmap.pkg.uzmodules.uzWxPay, part of the hybrid-app host, not rebuilt here), written from the project's call in WXPayEntryActivity: the WeChat app id.
package com.uzmap.pkg.uzmodules.uzWxPay;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Util {
    /** Manifest <meta-data> name read for the app id. */
    public static final String META_APP_ID = "wx_appid";
    /** The id the project passes to WXAPIFactory elsewhere, used when the manifest has none. */
    public static final String DEFAULT_APP_ID = "YOUR_WECHAT_APP_ID";

    private Util() {
    }

    /** The app's WeChat app id from the manifest meta-data wx_appid, else DEFAULT_APP_ID. */
    public static String getAppId(Context context) {
        if (context != null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                Bundle meta = info.metaData;
                if (meta != null) {
                    String value = meta.getString(META_APP_ID);
                    if (value != null && !value.isEmpty()) {
                        return value;
                    }
                }
            } catch (PackageManager.NameNotFoundException | RuntimeException e) {
                // Fall through to the default.
            }
        }
        return DEFAULT_APP_ID;
    }
}
