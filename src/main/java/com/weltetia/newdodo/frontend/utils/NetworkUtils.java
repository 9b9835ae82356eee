/*
 * Reports the device's connection state: getNetType checks the network-state permission, then asks
 * ConnectivityManager about Wi-Fi before mobile data. The three boolean helpers each call
 * getNetType and read only element 0, where "2" means Wi-Fi, "1" means mobile and "Unknown" covers
 * everything else.
 */
package com.weltetia.newdodo.frontend.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static boolean isWifi(Context mContext) {
        String[] netType = getNetType(mContext);
        return "2".equals(netType[0]);
    }

    public static boolean isMobile(Context mContext) {
        String[] netType = getNetType(mContext);
        return "1".equals(netType[0]);
    }

    public static boolean isNetAvailable(Context mContext) {
        String[] netType = getNetType(mContext);
        // Any other state, including a missing permission, counts as no network.
        return "1".equals(netType[0]) || "2".equals(netType[0]);
    }

    /**
     * Element 1 is filled only on a mobile connection; on Wi-Fi or with no connection it stays
     * "Unknown".
     */
    public static String[] getNetType(Context context) {
        // 存放网络状态信息的数组， 0 位存状态， 1 位存网络类型
        String[] netType = {"Unknown", "Unknown"};
        int result = context.getPackageManager().checkPermission(Manifest.permission.ACCESS_NETWORK_STATE, context.getPackageName());
        // Without the permission the method returns before touching ConnectivityManager.
        if (result != PackageManager.PERMISSION_GRANTED) {
            // 没有权限
            netType[0] = "Unknown";
            return netType; // 说明这个权限被取消了
        } else { // 有权限
            // 1.做空值判断
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                netType[0] = "Unknown"; // 说明获取到的网络信息为空，确实是获取不到
                return netType;
            } else { // 连接管理中心不为空
                // 1. wifi信息类
                NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                // Wi-Fi is checked first, so when both links are up the result is "2", not "1".
                if (wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED) {
                    netType[0] = "2";
                } else {
                    // 2. mobile数据类
                    NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

                    if (mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED) {
                        netType[0] = "1";
                        // The subtype name comes from the platform, so it can differ between
                        // devices.
                        netType[1] = mobileInfo.getSubtypeName();
                    }
                }
            }
            return netType;
        }
    }
}
