/*
 * Sends one named command to a device as a POST to the server and reports the outcome to
 * MyCallBack as a message string. It checks the network and then the device id before sending. It
 * maps the server's error_no value and any transport error to user-facing text.
 */
package com.britenor.watchclient.model.equipment;

import com.alibaba.fastjson.JSON;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.util.common.Cons;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 设备命令: silenceCall(单项聆听), findWatch(找设备), remotePowerOff(远程关机)
 */
public class CommandModel {

    public void sendCommand(String simpleName, String command, final String name, String imei, String username, final MyCallBack myCallBack) {
        // The network is checked first, so with no connection this reports the network message
        // even when imei is also empty. In both failure cases no request is made.
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
        } else if ("".equals(imei)) {
            myCallBack.Fail("请先设置当前设备");
        } else {
            // The command becomes a path segment, so findWatch gives baseUrl +
            // "/commander/findWatch/". The tag is the caller's name, which lets the request be
            // cancelled by that name.
            OkHttpUtils.post().url(Cons.baseUrl + "/commander/" + command + "/").addParams("imei", imei)
                    .addParams("username", username).tag(simpleName)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Only an exception whose text contains this exact connect-timeout phrase gets
                    // the timeout message. Every other error, including other timeouts, reports
                    // that the named command failed.
                    if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                        myCallBack.Fail("网络连接超时");
                    } else {
                        myCallBack.Fail(name + "命令发送失败");
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    // 0 gives the success message, 4 gives the device-offline message, and any
                    // other value gives the failure message. name is placed before the fixed text
                    // in both the success and failure messages.
                    int error_no = JSON.parseObject(response).getInteger("error_no");
                    if (error_no == 0) {
                        myCallBack.Success(name + "命令发送成功");
                    } else if (error_no == 4) {
                        myCallBack.Fail("设备不在线");
                    } else {
                        myCallBack.Fail(name + "命令发送失败");
                    }
                }
            });
        }
    }
}
