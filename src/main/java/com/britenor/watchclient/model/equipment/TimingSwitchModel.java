/*
 * Reads and updates a watch's scheduled power-on and power-off settings through the server's
 * timingSwitch endpoint, and reports every outcome through MyCallBack. Both methods first check
 * connectivity and a non-empty IMEI. If either check fails, they call Fail at once and send
 * nothing; otherwise the result arrives later from the OkHttp callback. The query puts the IMEI in
 * the URL and hands the parsed TimingSwitch to Success. The update sends a hand-built JSON body by
 * PUT and reports only a message string.
 */
package com.britenor.watchclient.model.equipment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.britenor.watchclient.bean.TimingSwitch;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.util.common.Cons;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class TimingSwitchModel {
    /**
     * Fetches the stored schedule for one device. className is used only as the OkHttpUtils
     * request tag, which groups the call under the caller's name.
     */
    public void selectTimingSwitchInfo(String className, final String imei, final MyCallBack myCallBack) {
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
        }else {
            if ("".equals(imei)) {
                myCallBack.Fail("请先设置当前设备");
            } else {
                OkHttpUtils
                        .get()
                        .url(Cons.baseUrl + "/equipmentsetting/timingSwitch/?imei=" + imei)
                        .tag(className)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // Only a connect timeout gets its own message, found by matching
                                // the exception text. Read timeouts and every other error get the
                                // generic query-failed message.
                                if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                                    myCallBack.Fail("网络连接超时");
                                } else {
                                    myCallBack.Fail("查询定时开关机信息失败");
                                }
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // Expects the body to be a JSON object holding an integer
                                // error_no, whose value picks the branch below.
                                JSONObject jsonObject = JSON.parseObject(response);
                                int error_no = jsonObject.getInteger("error_no");
                                if (error_no == 0) {
                                    TimingSwitch timingSwitch = JSON.parseObject(response, TimingSwitch.class);
                                    myCallBack.Success(timingSwitch);
                                } else if (error_no == 4) {
                                    TimingSwitch timingSwitch = JSON.parseObject(response, TimingSwitch.class);
                                    myCallBack.Success(timingSwitch);
                                } else {
                                    myCallBack.Fail("查询定时开关机信息失败");
                                }
                            }
                        });
            }
        }
    }

    /**
     * Sends the whole schedule rather than only the changed fields. Every getter of timingSwitch
     * is written into the body, so the caller should pass a fully populated object.
     */
    public void changeTimingSwitchInfo(String className, String currentImei, final TimingSwitch timingSwitch, final MyCallBack myCallBack) {
        if (!NetWorkUtil.isNetworkConnected()){
            myCallBack.Fail("请检查网络");
        }else {
            if ("".equals(currentImei)){
                myCallBack.Fail("请先设置当前设备");
            }else {
                JSON.toJSONString(timingSwitch);
                MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
                // The body is built by string concatenation. The two enable flags are written as
                // bare JSON booleans, while times and repeats are quoted. For example,
                // poweron_enable true and poweron_time 07:30 produce
                // "poweron_enable":true,"poweron_time":"07:30".
                String jsonStr =
                        "{" +
                            "\"imei\":\""+currentImei+"\"," +
                            "\"poweron_enable\":"+timingSwitch.isPoweron_enable()+"," +
                            "\"poweron_time\":\""+timingSwitch.getPoweron_time()+"\"," +
                            "\"poweron_repeat\":\""+timingSwitch.getPoweron_repeat()+"\"," +
                            "\"poweroff_enable\":"+timingSwitch.isPoweroff_enable()+"," +
                            "\"poweroff_time\":\""+timingSwitch.getPoweroff_time()+"\"," +
                            "\"poweroff_repeat\":\""+timingSwitch.getPoweroff_repeat()+"\"" +
                        "}";

                // Wraps the string with the media type parsed above, so the PUT goes out as
                // application/json in UTF-8.
                RequestBody body = RequestBody.create(mediaType, jsonStr);
                OkHttpUtils
                        .put()
                        .url(Cons.baseUrl+"/equipmentsetting/timingSwitch/")
                        .requestBody(body)
                        .tag(className)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")){
                                    myCallBack.Fail("网络连接超时");
                                }else {
                                    myCallBack.Fail("修改定时开关机信息失败");
                                }
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                JSONObject jsonObject = JSON.parseObject(response);
                                int error_no = jsonObject.getInteger("error_no");
                                // Unlike the query, error_no 4 is a failure here. Its message
                                // tells the user the device is offline and the change will apply
                                // once it comes back online.
                                if (error_no == 0){
                                    myCallBack.Success("修改定时开关机信息成功");
                                }else if (error_no == 4){
                                    myCallBack.Fail("设备不在线,需等待设备上线后生效");
                                }else {
                                    myCallBack.Fail("修改定时开关机信息失败");
                                }
                            }
                        });
            }
        }
    }
}
