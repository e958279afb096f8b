/*
 * Keeps the app's package name in a lazily made singleton and a static network-type code. The
 * network code is recomputed from the connectivity service on each connectivity query.
 */
package com.prinorio.beans;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.prinorio.BaseApplication;

/** The client's package and its network state. */
public class ClientInfo {
    /** Network type as last checked: -1 none, 0 mobile (connected, not Wi-Fi), 1 Wi-Fi. */
    public static int typeNet = -1;
    private static ClientInfo instance;
    /** The package that holds R (for RemoteViews). */
    public String packageName;

    /**
     * Synchronized so two threads cannot build two instances; the package name and the first
     * network check are set once, on the first call.
     */
    public static synchronized ClientInfo getInstance() {
        if (instance == null) {
            instance = new ClientInfo();
            instance.packageName = BaseApplication.getContext().getPackageName();
            checkNet();
        }
        return instance;
    }

    private static void checkNet() {
        ConnectivityManager cm = (ConnectivityManager) BaseApplication.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null || !ni.isConnected()) {
            typeNet = -1;
        } else {
            typeNet = ni.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 0;
        }
    }

    /**
     * Re-checks on every call, so the static typeNet also changes as a side effect for any later
     * reader.
     */
    public static boolean netIsConnect() {
        checkNet();
        return typeNet != -1;
    }

    public static boolean isWifiNet() {
        checkNet();
        return typeNet == 1;
    }
}
