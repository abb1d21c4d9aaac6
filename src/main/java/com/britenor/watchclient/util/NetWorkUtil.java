/*
 * Reports whether the device has a connected active network. It uses the context held in
 * MyApplication, so callers pass none, but that field must be set before the first call.
 */
package com.britenor.watchclient.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.britenor.watchclient.app.MyApplication;

public class NetWorkUtil {
    /**
     * 判断是否有网络连接
     */
    public static boolean isNetworkConnected() {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network the info is null, which is reported as not connected.
        return info != null && info.isConnected();
    }
}
