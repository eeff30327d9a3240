/*
 * Two broadcast receivers: the outer one rechecks connectivity on each broadcast through
 * NetworkUtils.checkNetwork, and LoginStateReceiver logs the user out through SettingsActivity and
 * restarts the application.
 */
package com.dalsaro.app.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalsaro.app.AppApplication;
import com.dalsaro.app.activitys.mine.SettingsActivity;

public class NetWorkStateReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        NetworkUtils.checkNetwork(context);
    }

    public static class LoginStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            SettingsActivity.logout();
            AppApplication.restart(context, 200);
        }
    }
}
