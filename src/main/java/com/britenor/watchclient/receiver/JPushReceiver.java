package com.britenor.watchclient.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.britenor.watchclient.bean.LocationInfo2;

import java.util.ArrayList;

import cn.jpush.android.api.JPushInterface;

/**
 * 极光推送自定义消息: 设备回复的位置(location, LocationInfo2)和附近的WIFI(wifiList)转为应用内广播
 */
public class JPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra(JPushInterface.EXTRA_CONTENT_TYPE);
        String message = intent.getStringExtra(JPushInterface.EXTRA_MESSAGE);
        Intent broadcast;
        if ("location".equals(type)) {
            broadcast = new Intent("ACTION_RECEIVER_WIFISETTING_GETED");
            broadcast.putExtra("locationInfo", JSON.parseObject(message, LocationInfo2.class));
        } else if ("wifiList".equals(type)) {
            broadcast = new Intent("ACTION_RECEIVER_WIFILIST_GETED");
            broadcast.putStringArrayListExtra("wifiList", new ArrayList<>(JSON.parseArray(message, String.class)));
        } else {
            return;
        }
        broadcast.setPackage(context.getPackageName());
        context.sendBroadcast(broadcast);
    }
}
