/*
 * Asks the server how many minutes of video chat remain for the current watch, first checking the
 * network and that a device is chosen, and returns the minutes as an int through MyCallBack.
 */
package com.britenor.watchclient.model.equipment;

import com.alibaba.fastjson.JSON;
import com.britenor.watchclient.bean.RemainderMinutes;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.util.common.Cons;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 查询剩余分钟数的model
 */
public class RemainderMinutesModel {

    /**
     * 获取终端设备当前剩余的分钟数
     */
    public void getRemainderMinutes(String className, String currentImei, final MyCallBack callBack){
        if (!NetWorkUtil.isNetworkConnected()) {
            callBack.Fail("请检查网络");
            return;
        }

        // An empty IMEI means no current device is chosen, so no request is sent.
        if ("".equals(currentImei)) {
            callBack.Fail("请先设置当前设备");
            return;
        }
        // The IMEI is added to the URL query string exactly as given.
        OkHttpUtils.get()
                .url(Cons.baseUrl + "/chat/videochatminutes/?imei=" + currentImei)
                .tag(className)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // A connect timeout is recognised by the exception's text and gets its own
                        // message.
                        if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                            callBack.Fail("网络连接超时");
                        } else {
                            callBack.Fail("查询剩余分钟数失败");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // error_no is read first; the full typed parse happens only when the code
                        // is 0.
                        int error_no = JSON.parseObject(response).getInteger("error_no");
                        if (error_no == 0){
                            RemainderMinutes remainderMinutes = JSON.parseObject(response, RemainderMinutes.class);
                            // Only the canuse_minutes value from the data object is sent on, as an
                            // int, not the whole bean.
                            int minutes = remainderMinutes.getData().getCanuse_minutes();
                            callBack.Success(minutes);
                        }else {
                            callBack.Fail("查询剩余分钟数失败");
                        }
                    }
                });
    }
}
