/*
 * Reports whether Wi-Fi or mobile data is connected, and returns false for a null context.
 */
package com.lorlaza.aeriswear.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {
    public static boolean isOnline(Context context) {
        boolean retval = false;
        if (context != null) {

            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Either lookup may be null on a device without that radio. Other transports such as
            // Ethernet are not checked, so they count as offline.
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            NetworkInfo mNetwork = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);

            boolean isWifiConn = mWifi != null && mWifi.isConnected();
            boolean isNetworkConn = mNetwork != null && mNetwork.isConnected();

            if (isWifiConn || isNetworkConn) {
                retval = true;

            } else{
                retval = false;
            }

        }
        return retval;
    }
}
