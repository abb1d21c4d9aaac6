/*
 * Reads and writes the SOS phone number group of the current watch on the server. Both methods
 * first check the network and that a current IMEI is set, then send one request and report the
 * result through MyCallBack. getSOSPhone returns the parsed SOSPhone. settingSOSPhone checks that
 * every number is numeric, then sends the whole list as JSON in a PUT request.
 */
package com.britenor.watchclient.model.equipment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.britenor.watchclient.bean.SOSPhone;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.util.NumberCheckUtil;
import com.britenor.watchclient.util.common.Cons;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 与SOS号码相关
 */
public class SOSPhoneModel {

    /**
     * 获取终端设备当前的SOS号码组
     */
    public void getSOSPhone(String className, String currentImei, final MyCallBack callBack) {
        if (!NetWorkUtil.isNetworkConnected()) {
            callBack.Fail("请检查网络");
            return;
        }

        if ("".equals(currentImei)) {
            callBack.Fail("请先设置当前设备");
            return;
        }

        // The IMEI is passed as a query parameter on a GET request to the same path that the
        // setter uses with PUT.
        OkHttpUtils.get()
                .url(Cons.baseUrl + "/equipmentsetting/sosnumbers/?imei=" + currentImei)
                .tag(className)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                            callBack.Fail("网络连接超时");
                        } else {
                            callBack.Fail("查询SOS号码失败");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        int error_no = JSON.parseObject(response).getInteger("error_no");
                        // Codes 0 and 4 are both treated as success here, and the whole response
                        // is parsed into SOSPhone.
                        if (error_no == 0 || error_no == 4) {
                            SOSPhone sosPhone = JSON.parseObject(response, SOSPhone.class);
                            callBack.Success(sosPhone);
                        } else {
                            callBack.Fail("查询SOS号码失败");
                        }
                    }
                });
    }

    /**
     * 设置终端设备的SOS号码组
     */
    public void settingSOSPhone(String className, String currentImei, List<SOSPhone.DataBean> beanList, final MyCallBack callBack) {
        if (!NetWorkUtil.isNetworkConnected()) {
            callBack.Fail("请检查网络");
            return;
        }

        if ("".equals(currentImei)) {
            callBack.Fail("请先设置当前设备");
            return;
        }

        // Every number must pass the numeric check, and the first one that fails stops the method
        // before any request is sent; an empty list passes and sends an empty data array.
        for (int i = 0; i < beanList.size(); i++) {
            String phoneNumber = beanList.get(i).getPhone();
            boolean isNumber = NumberCheckUtil.isNumeric(phoneNumber);
            if (!isNumber) {
                callBack.Fail("输入号码有误，必须是纯数字");
                return;
            }
        }

        // With circular-reference detection turned off, fastjson writes repeated objects in full
        // instead of as "$ref" references, so the server gets plain entries.
        String numJson = JSON.toJSONString(beanList, SerializerFeature.DisableCircularReferenceDetect);

        MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
        // The body is built by joining strings into {"imei":"<imei>","data":[...]}; the IMEI is
        // put between the quotes as given.
        String str = "{\"imei\":" + "\"" + currentImei + "\"" + ",\"data\":" + numJson + "}";

        RequestBody body = RequestBody.create(mediaType, str);
        // This is a PUT with a raw JSON body, unlike the form-encoded requests in the other
        // models.
        OkHttpUtils.put()
                .url(Cons.baseUrl + "/equipmentsetting/sosnumbers/")
                .tag(className)
                .requestBody(body)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                            callBack.Fail("网络连接超时");
                        } else {
                            callBack.Fail("设置SOS号码失败");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        int error_no = JSON.parseObject(response).getInteger("error_no");
                        // As with the read, codes 0 and 4 both count as success.
                        if (error_no == 0 || error_no == 4) {
                            callBack.Success("设置SOS号码成功");
                        } else {
                            callBack.Fail("设置SOS号码失败");
                        }
                    }
                });
    }
}
