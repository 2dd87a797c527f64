/*
 * Sorts the active network into none, Wi-Fi or mobile using ConnectivityManager's active
 * NetworkInfo; callers need the ACCESS_NETWORK_STATE permission.
 */
package com.belrovio.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态工具
 */
public class IntenetUtil {
    public static final int NETWORN_NONE = 0;//没有网络
    public static final int NETWORN_WIFI = 1;//wifi
    public static final int NETWORN_MOBILE = 2;//移动网络

    public static int getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // No active network, or one that is not yet connected, counts as NETWORN_NONE.
        if (info == null || !info.isConnected()) {
            return NETWORN_NONE;
        }
        // Every connected type other than Wi-Fi, such as Ethernet or VPN, is reported as
        // NETWORN_MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? NETWORN_WIFI : NETWORN_MOBILE;
    }
}
