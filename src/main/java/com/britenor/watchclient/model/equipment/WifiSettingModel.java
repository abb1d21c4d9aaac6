/*
 * Controls a watch's WiFi through three server endpoints. It can ask the device to report nearby
 * networks, send a network name, password and open flag to wifiSetting (used both for setting and
 * for closing), and switch WiFi on or off. Every method first checks connectivity and a non-empty
 * IMEI, and calls Fail immediately without a request when either fails. Otherwise it posts form
 * parameters and reports through MyCallBack once the server answers. Responses must be JSON
 * objects with an integer error_no: 0 maps to Success with a message, and 4 is reported as the
 * device being offline by three of the four methods.
 */
package com.britenor.watchclient.model.equipment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.util.common.Cons;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class WifiSettingModel {
    /**
     * Only asks the device to report nearby networks. The success message confirms the request was
     * accepted, and no network list comes back through this callback.
     */
    public void wifiListReport(String className, final String imei, final MyCallBack myCallBack) {
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
        } else {
            if ("".equals(imei)) {
                myCallBack.Fail("请先设置当前设备");
            } else {
                // Parameters are sent as form fields of a POST, unlike the JSON PUT bodies used by
                // the timing-switch, user-setting and work-mode models.
                OkHttpUtils.post()
                        .url(Cons.baseUrl + "/equipmentsetting/wifiListReport/")
                        .addParams("imei", imei)
                        .tag(className)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // A connect timeout is recognised only by its exception text;
                                // every other error falls to the generic report-failed message.
                                if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                                    myCallBack.Fail("网络连接超时");
                                } else {
                                    myCallBack.Fail("通知设备上传附近的WIFI信息失败");
                                }
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                JSONObject jsonObject = JSON.parseObject(response);
                                int error_no = jsonObject.getInteger("error_no");
                                if (error_no == 0) {
                                    myCallBack.Success("通知设备上传WIFI信息成功");
                                } else if (error_no == 4) {
                                    myCallBack.Fail("设备不在线");
                                } else {
                                    myCallBack.Fail("通知设备上传附近的WIFI信息失败");
                                }
                            }
                        });
            }
        }
    }

    /**
     * Validation runs in the order IMEI, name, password and stops at the first empty value. For
     * example, with both name and password empty, only the name message is reported. Name and
     * password must be non-empty whatever isopen is.
     */
    public void settingWifi(String className, String imei, String wifiName, String wifiPwd, boolean isopen, final MyCallBack myCallBack) {
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
        } else {
            if ("".equals(imei)) {
                myCallBack.Fail("请先设置当前设备");
            } else if ("".equals(wifiName)) {
                myCallBack.Fail("WIFI名不能为空");
            } else if ("".equals(wifiPwd)) {
                myCallBack.Fail("WIFI密码不能为空");
            } else {
                if (isopen == true && "".equals(wifiName)) {
                    myCallBack.Fail("WIFI名不能为空");
                    return;
                }
                if (isopen == true && "".equals(wifiPwd)) {
                    myCallBack.Fail("WIFI密码不能为空");
                    return;
                }
                // is_open is sent as the text true or false, produced by concatenating the boolean
                // with an empty string.
                OkHttpUtils.post()
                        .url(Cons.baseUrl + "/equipmentsetting/wifiSetting/")
                        .addParams("imei", imei)
                        .addParams("wifi_name", wifiName)
                        .addParams("wifi_password", wifiPwd)
                        .addParams("is_open", isopen + "")
                        .tag(className)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                                    myCallBack.Fail("网络连接超时");
                                } else {
                                    myCallBack.Fail("WIFI设置失败");
                                }
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                JSONObject jsonObject = JSON.parseObject(response);
                                int error_no = jsonObject.getInteger("error_no");
                                // Only 0 is success; 4 gets the same generic failure text as any
                                // other code, with no offline wording.
                                if (error_no == 0) {
                                    myCallBack.Success("WIFI设置成功");
                                } else if (error_no == 4) {
                                    myCallBack.Fail("WIFI设置失败");
                                } else {
                                    myCallBack.Fail("WIFI设置失败");
                                }
                            }
                        });
            }
        }
    }

    /**
     * Posts to the same wifiSetting endpoint with the same four parameters as settingWifi, but
     * checks only connectivity and the IMEI. An empty name or password is therefore sent as given,
     * and isopen is passed through from the caller.
     */
    public void closeWifi(String className, String imei, String wifiName, String wifiPwd, boolean isopen, final MyCallBack myCallBack) {
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
        } else {
            if ("".equals(imei)) {
                myCallBack.Fail("请先设置当前设备");
            } else {
                OkHttpUtils.post()
                        .url(Cons.baseUrl + "/equipmentsetting/wifiSetting/")
                        .addParams("imei", imei)
                        .addParams("wifi_name", wifiName)
                        .addParams("wifi_password", wifiPwd)
                        .addParams("is_open", isopen + "")
                        .tag(className)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                                    myCallBack.Fail("网络连接超时");
                                } else {
                                    myCallBack.Fail("关闭WIFI失败");
                                }
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                JSONObject jsonObject = JSON.parseObject(response);
                                int error_no = jsonObject.getInteger("error_no");
                                if (error_no == 0) {
                                    myCallBack.Success("关闭WIFI成功");
                                } else if (error_no == 4) {
                                    myCallBack.Fail("关闭WIFI失败,设备不在线");
                                } else {
                                    myCallBack.Fail("关闭WIFI失败");
                                }
                            }
                        });
            }
        }
    }

    /**
     * Toggles WiFi through a separate wifiSwitch endpoint that carries only the IMEI and one flag.
     * isOn is final because both callbacks read it to choose between turn-on and turn-off wording.
     */
    public void openOrCloseWifi(String className, String imei, final boolean isOn, final MyCallBack myCallBack) {
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
        } else {
            if ("".equals(imei)) {
                myCallBack.Fail("请先设置当前设备");
            } else {
                // ison is sent as the text true or false.
                OkHttpUtils.post()
                        .url(Cons.baseUrl + "/equipmentsetting/wifiSwitch/")
                        .addParams("imei", imei)
                        .addParams("ison", isOn + "")
                        .tag(className)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                                    myCallBack.Fail("网络连接超时");
                                } else {
                                    // Every message in both callbacks is chosen by isOn, so the
                                    // caller sees which action failed. For example, isOn false
                                    // with a non-timeout error yields the close-failed text.
                                    if (isOn == true) {
                                        myCallBack.Fail("WIFI开启失败");
                                    } else {
                                        myCallBack.Fail("WIFI关闭失败");
                                    }
                                }
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                JSONObject jsonObject = JSON.parseObject(response);
                                int error_no = jsonObject.getInteger("error_no");
                                if (error_no == 0) {
                                    if (isOn == true) {
                                        myCallBack.Success("WIFI开启成功");
                                    } else {
                                        myCallBack.Success("WIFI关闭成功");
                                    }
                                } else if (error_no == 4) {
                                    if (isOn == true) {
                                        myCallBack.Fail("设备不在线,WIFI开启失败");
                                    } else {
                                        myCallBack.Fail("设备不在线,WIFI关闭失败");
                                    }
                                } else {
                                    if (isOn == true) {
                                        myCallBack.Fail("WIFI开启失败");
                                    } else {
                                        myCallBack.Fail("WIFI关闭失败");
                                    }
                                }
                            }
                        });
            }
        }
    }
}
