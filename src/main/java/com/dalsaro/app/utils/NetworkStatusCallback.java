package com.dalsaro.app.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;

import androidx.annotation.NonNull;

import com.dalsaro.app.AppApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * Registered by AppApplication for Wi-Fi and cellular networks. It keeps the same state as
 * NetworkUtils.checkNetwork: AppApplication.NETWORK_SUCCESS and the pref "network_status". When the
 * last matching network goes away both become false; when a network comes back after that, both
 * become true and "网络已连接！" is shown once. No dialog is shown here (a dialog needs an
 * activity); the activities' NetWorkStateReceiver shows the offline dialog.
 */
public class NetworkStatusCallback extends ConnectivityManager.NetworkCallback {

    private final Set<Network> availableNetworks = new HashSet<>();

    /**
     * The context is not kept: the state goes through SharedPreferencesUtil (opened by
     * AppApplication) and toasts through ToastUtil.
     */
    public NetworkStatusCallback(Context context) {
    }

    @Override
    public void onAvailable(@NonNull Network network) {
        super.onAvailable(network);
        synchronized (availableNetworks) {
            availableNetworks.add(network);
        }
        boolean status = (boolean) SharedPreferencesUtil.getData("network_status", true);
        if (!status) {
            AppApplication.NETWORK_SUCCESS = true;
            SharedPreferencesUtil.putData("network_status", AppApplication.NETWORK_SUCCESS);
            ToastUtil.showToast("网络已连接！");
        }
    }

    @Override
    public void onLost(@NonNull Network network) {
        super.onLost(network);
        boolean noneLeft;
        synchronized (availableNetworks) {
            availableNetworks.remove(network);
            noneLeft = availableNetworks.isEmpty();
        }
        if (noneLeft) {
            AppApplication.NETWORK_SUCCESS = false;
            SharedPreferencesUtil.putData("network_status", AppApplication.NETWORK_SUCCESS);
        }
    }
}
