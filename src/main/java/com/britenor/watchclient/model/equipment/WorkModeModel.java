/*
 * Reads and saves a device's integer work mode over the workmode endpoint. Both methods check
 * connectivity and a non-empty IMEI first, and call Fail synchronously without sending anything
 * when either fails. Otherwise the query hands a parsed WorkMode to Success. The save PUTs the
 * IMEI and the mode, then hands the response, parsed as Equipment, to Success. All later results
 * arrive asynchronously through MyCallBack.
 */
package com.britenor.watchclient.model.equipment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.britenor.watchclient.bean.Equipment;
import com.britenor.watchclient.bean.WorkMode;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.util.common.Cons;
import com.britenor.watchclient.util.common.MyRequestBody;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class WorkModeModel {
    /**
     * The first parameter is used only as the request tag, grouping this call under the caller's
     * name in OkHttpUtils; the IMEI goes into the query string.
     */
    public void selectWorkMode(String calssName, String currentImei, final MyCallBack myCallBack) {
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
        } else {
            if ("".equals(currentImei)) {
                myCallBack.Fail("请先设置当前设备");
            } else {
                OkHttpUtils
                        .get()
                        .url(Cons.baseUrl + "/equipmentsetting/workmode/?imei=" + currentImei)
                        .tag(calssName)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // Only a connect timeout, detected from the exception text, gets
                                // the timeout message; all other errors report the query failure.
                                if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                                    myCallBack.Fail("网络连接超时");
                                } else {
                                    myCallBack.Fail("查询工作模式失败");
                                }
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // Expects a JSON object carrying an integer error_no.
                                JSONObject jsonObject = JSON.parseObject(response);
                                int error_no = jsonObject.getInteger("error_no");
                                // Only 0 yields a WorkMode; every other code, 4 included, is a
                                // query failure.
                                if (error_no == 0) {
                                    WorkMode workModeBean = JSON.parseObject(response, WorkMode.class);
                                    myCallBack.Success(workModeBean);
                                } else {
                                    myCallBack.Fail("查询工作模式失败");
                                }
                            }
                        });
            }
        }
    }

    /**
     * workmode goes into the body as given, with no range check on the client side.
     */
    public void saveWorkMode(String className, String currentImei, int workmode, final MyCallBack myCallBack) {
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
        } else {
            if ("".equals(currentImei)) {
                myCallBack.Fail("请先设置当前设备");
            } else {
                // The body holds exactly two entries, the IMEI and the mode, and
                // MyRequestBody.buildRequestBody turns them into the PUT body.
                Map<String, Object> map = new HashMap<>();
                map.put("imei", currentImei);
                map.put("workmode", workmode);

                OkHttpUtils.put()
                        .url(Cons.baseUrl+"/equipmentsetting/workmode/")
                        .requestBody(MyRequestBody.buildRequestBody(map))
                        .tag(className)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                                    myCallBack.Fail("网络连接超时");
                                } else {
                                    myCallBack.Fail("修改工作模式失败");
                                }
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                JSONObject jsonObject = JSON.parseObject(response);
                                int error_no = jsonObject.getInteger("error_no");
                                // Codes 0 and 4 both succeed and both parse the response as
                                // Equipment, matching the save path in UserSettingModel, so the
                                // Success argument does not show which code came back.
                                if (error_no == 0 || error_no == 4) {
                                    Equipment equipment = JSON.parseObject(response, Equipment.class);
                                    myCallBack.Success(equipment);
                                } else {
                                    myCallBack.Fail("修改工作模式失败");
                                }
                            }
                        });
            }
        }
    }
}
