/*
 * Asks the backend about a device's position, identified by its imei. A GET fetches the last known
 * location as LocationInfo2, and a POST requests accurate positioning but returns only a status
 * message. Both fail synchronously when offline or when the imei is empty, checked in that order.
 * Otherwise both map the response's error_no the same way: 0 success, 2 exception, 4 device
 * offline, and any other code a generic failure.
 */
package com.britenor.watchclient.model.fragment;

import com.alibaba.fastjson.JSON;
import com.britenor.watchclient.bean.LocationInfo2;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.util.common.Cons;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class LocationFragmentModel {
    /**
     * 查询最后位置（如果想直接能够定位到手表位置，就调这个接口）
     * @param simpleName
     * @param myCallBack
     */
    public void getLastAddress(String simpleName, String currentImei,final MyCallBack myCallBack) {
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
        } else if ("".equals(currentImei)) {
            myCallBack.Fail("请先设置当前设备");
        } else {
            // The imei goes into the query string of a GET, and the request is tagged with the
            // caller's name.
            OkHttpUtils
                    .get()
                    .url(Cons.baseUrl + "/location/last/?imei=" + currentImei)
                    .tag(simpleName)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // Only a connect timeout is matched, by its text in the exception;
                            // every other error gets the lookup-specific message.
                            if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                                myCallBack.Fail("网络连接超时");
                            } else {
                                myCallBack.Fail("查询最后位置失败");
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // The first, untyped parse only reads error_no. The body is parsed
                            // into LocationInfo2 only on 0.
                            int error_no = JSON.parseObject(response).getInteger("error_no");
                            if (error_no == 0) {
                                LocationInfo2 locationInfo2 = JSON.parseObject(response, LocationInfo2.class);
                                myCallBack.Success(locationInfo2);
                            } else if (error_no == 2) {
                                myCallBack.Fail("发生异常");
                            } else if (error_no == 4) {
                                // Code 4 adds the offline reason to the generic failure text, so
                                // the user can tell it from other failures.
                                myCallBack.Fail("查询最后位置失败,设备不在线");
                            } else {
                                myCallBack.Fail("查询最后位置失败");
                            }
                        }
                    });
        }
    }

    /**
     * 查询终端设备的精确位置
     * @param simpleName
     * @param currentImei
     * @param myCallBack
     */
    public void getAccurateAddress(String simpleName, String currentImei, final MyCallBack myCallBack) {
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
        } else if ("".equals(currentImei)) {
            myCallBack.Fail("请先设置当前设备");
        } else {
            // Here the imei is sent as a form parameter of a POST rather than in the URL.
            OkHttpUtils
                    .post()
                    .url(Cons.baseUrl + "/commander/accuratePositioning/")
                    .addParams("imei",currentImei)
                    .tag(simpleName)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                                myCallBack.Fail("网络连接超时");
                            } else {
                                myCallBack.Fail("查询终端设备的精确位置失败");
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            int error_no = JSON.parseObject(response).getInteger("error_no");
                            if (error_no == 0) {
                                // Success carries only a fixed confirmation string. No coordinates
                                // come back from this call.
                                myCallBack.Success("精确定位成功");
                            } else if (error_no == 2) {
                                myCallBack.Fail("发生异常");
                            } else if (error_no == 4) {
                                myCallBack.Fail("设备不在线");
                            } else {
                                myCallBack.Fail("精确定位失败");
                            }
                        }
                    });
        }
    }
}
