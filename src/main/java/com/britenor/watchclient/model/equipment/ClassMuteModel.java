/*
 * Reads and saves a device's class-time mute schedule. selectClassMute sends a GET and passes the
 * parsed ClassMute bean to Success on error_no 0 only. saveClassMute stamps the imei onto each
 * entry and PUTs the list wrapped with the imei. Both fail at once, before any request, when the
 * phone is offline or the imei is empty. Saving treats codes 0 and 4 as success, so the two
 * methods read code 4 differently.
 */
package com.britenor.watchclient.model.equipment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.britenor.watchclient.bean.ClassMute;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.util.common.Cons;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * @类的功能：上课禁音
 */

public class ClassMuteModel {

    //查询上课禁音列表
    public void selectClassMute(final String requesttag, String imei, final MyCallBack myCallBack) {
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
            return;
        }
        // The empty imei is rejected before the request; it is the only value checked here.
        if ("".equals(imei)) {
            myCallBack.Fail("请先设置当前设备");
            return;
        }
        OkHttpUtils
                .get()
                .url(Cons.baseUrl + "/equipmentsetting/classmute/?imei=" + imei)
                .tag(requesttag)
                .build()
                .execute(new StringCallback() {
                    // Connect timeouts are picked out by the exception's text; every other error
                    // gives the generic query failure.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //connect timed out
                        if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                            myCallBack.Fail("网络连接超时");
                        } else {
                            myCallBack.Fail("查询上课禁用失败");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        int error_no = jsonObject.getInteger("error_no");
                        // Code 4 is not accepted here, so a reply with that code reaches Fail even
                        // though saveClassMute counts it as success.
                        if (error_no == 0) {
                            ClassMute classMute = JSON.parseObject(response, ClassMute.class);
                            myCallBack.Success(classMute);
                        } else {
                            myCallBack.Fail("查询上课禁用失败");
                        }
                    }
                });
    }

    //保存上课禁音列表
    public void saveClassMute(final String requesttag, String imei, List<ClassMute.DataBean> data, final MyCallBack myCallBack) {
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
            return;
        }
        if ("".equals(imei)) {
            myCallBack.Fail("请先设置当前设备");
            return;
        }
            // Every entry gets the imei; an empty list skips the loop and is still sent as
            // "data":[], unlike saveAlarm, which refuses empty input.
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setImei(imei);
            }
        // Serialized with default fastjson settings, so an entry object repeated in the list is
        // written as a $ref marker rather than in full.
        String json = JSON.toJSONString(data);
        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // imei 123 with two entries gives {"imei":"123","data":[{...},{...}]}.
        String strjson = "{\"imei\":\"" + imei + "\",\"data\":" + json + "}";
        RequestBody body = RequestBody.create(mediaType, strjson);
        OkHttpUtils
                .put()
                .url(Cons.baseUrl + "/equipmentsetting/classmute/")
                .tag(requesttag)
                .requestBody(body)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                            myCallBack.Fail("网络连接超时");
                        } else {
                            myCallBack.Fail("保存失败");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        int error_no = jsonObject.getInteger("error_no");
                        if (error_no == 0) {
                            myCallBack.Success("保存成功");
                        } else if (error_no == 4) {
                            // Code 4 is reported as a successful save, matching saveAlarm.
                            myCallBack.Success("保存成功");
                        } else {
                            myCallBack.Fail("保存失败");
                        }
                    }
                });
    }
}
