/*
 * Reports whether the active network is both available and connected, and shows a short "please
 * check the network" toast when it is not. The two type constants match the values of
 * ConnectivityManager.TYPE_WIFI and TYPE_MOBILE.
 */
package com.calriro.patient.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * 无线网卡接口名
     */
    public static final String INTERFACE_WLAN0 = "wlan0";
    /**
     * 网络类型为 WIFI
     */
    public static final int NETWORK_TYPE_WIFI = 1;
    /**
     * 网络类型为 mobile
     */
    public static final int NETWORK_TYPE_MOBILE = 0;

    //检查当前是否有可用的网络连接，没有时提示用户
    public static boolean isNetworkAvaliable(Context ctx) {
        ConnectivityManager connectivityManager = ((ConnectivityManager)
                ctx.getSystemService(Context.CONNECTIVITY_SERVICE));
        // If the service is missing, this returns false without showing a toast.
        if (connectivityManager != null) {
            NetworkInfo net = connectivityManager.getActiveNetworkInfo();
            // With no active network, net is null, so the toast shows and false is returned.
            if (net!=null && net.isAvailable() && net.isConnected()) {
                return true;
            } else {
                MyToast.shortShow(ctx, "请检查网络");
            }
        }
        return  false;
    }
}
