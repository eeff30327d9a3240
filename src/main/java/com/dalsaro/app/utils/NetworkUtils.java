/*
 * Keeps a static network flag and a persisted "network_status" preference in step with actual
 * connectivity. checkNetwork calls isNetworkAvalible. When the network is lost, it records false
 * and shows a dialog the user must answer. When the network is back, it restores true and shows a
 * toast only if the stored value was false, so the toast appears once per outage.
 */
package com.dalsaro.app.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.Html;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.R;

public class NetworkUtils {

    public static boolean isNetworkAvalible(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service, the result is no network.
        if (cm == null) {
            return false;
        } else {
            //如果仅仅是用来判断网络连接
            //则可以使用 cm.getActiveNetworkInfo().isAvailable();
            NetworkInfo[] info = cm.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    // Any single CONNECTED network, of whatever type, counts as available.
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public static void checkNetwork(Context context) {
        if (!isNetworkAvalible(context)) {
            AppApplication.NETWORK_SUCCESS = false;
            // Persisted so that a later check while online can tell a recovery from a normal
            // check.
            SharedPreferencesUtil.putData("network_status", AppApplication.NETWORK_SUCCESS);
            //展示弹窗提示用户无网络
            new AlertDialog.Builder(context)
                    .setTitle("网络状态提示")
                    .setMessage("没有可以使用的网络，请先设置网络！")
                    .setCancelable(false)
                    .setIcon(R.mipmap.ic_launcher)
                    .setPositiveButton(Html.fromHtml("<font color='#FF7F27'>打开设置</font>"), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Opens the system wireless settings screen.
                            Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
                            context.startActivity(intent);
                        }
                    }).setNegativeButton(Html.fromHtml("<font color='#000'>知道了</font>"), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            }).create().show();
        } else {
            // Defaults to true when nothing is stored, so the first check while online shows no
            // toast.
            boolean status = (boolean) SharedPreferencesUtil.getData("network_status", true);
            if (!status) {
                AppApplication.NETWORK_SUCCESS = true;
                SharedPreferencesUtil.putData("network_status", AppApplication.NETWORK_SUCCESS);
                ToastUtil.showToast("网络已连接！");
            }
        }
    }
}
