/*
 * Handles the device-list calls to the backend: listing the devices bound to an admin user,
 * releasing the current-device selection, and sending an unbind command to a device. Each method
 * checks connectivity, and imei where one is needed, before building a request. It then sends a
 * GET, DELETE or POST tagged with the caller's name. Only error_no 0 in the fastjson-parsed
 * response yields Success. The list call passes the parsed EquipmentDetial bean, while the other
 * two pass a fixed message string.
 */
package com.britenor.watchclient.model.equipment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.britenor.watchclient.BuildConfig;
import com.britenor.watchclient.bean.EquipmentDetial;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.util.common.Cons;
import com.britenor.watchclient.util.common.MyRequestBody;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class EquipmentListModel {
    /**
     * <查询绑定设备列表>
     * @param className:回调类名，用于取消okhttp请求(Activity)
     * @param loginUserName:管理员用户
     * @param myCallBack:回调接口
     */
    public void getBindingEquipmentList(final String className, String loginUserName, final MyCallBack myCallBack) {
        // When offline, Fail is called directly on the calling thread and no request is built.
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
        } else {
            // loginUserName is not validated and goes into the query as given, so an empty name
            // still sends the request.
            OkHttpUtils.get().url(Cons.baseUrl + "/equipmentsetting/equipmentInfoList/?admin_user=" + loginUserName).tag(className)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                        myCallBack.Fail("网络连接超时");
                    } else {
                        myCallBack.Fail("查询设备列表失败");
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    JSONObject jsonObject = JSON.parseObject(response);
                    Integer error_no = jsonObject.getInteger("error_no");
                    if (error_no == 0) {
                        // The whole response, not only a nested list, is parsed into the
                        // EquipmentDetial bean.
                        EquipmentDetial equipmentDetial = JSON.parseObject(response, EquipmentDetial.class);
                        myCallBack.Success(equipmentDetial);
                    } else {
                        myCallBack.Fail("查询设备列表失败");
                    }
                }
            });
        }
    }

    /**
     * <删除当前设备>
     */
    public void deleteCurrentEquipment(String simpleName, String imei, String loginUser, final MyCallBack myCallBack) {
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
        } else if ("".equals(imei)) {
            myCallBack.Fail("请先设置当前设备");
        } else {
            // The body matches EquipmentInfoModel.changeCurrentEquipment (imei, admin_user,
            // customer) and targets the same path, with DELETE in place of PUT.
            Map<String, Object> map = new HashMap<>();
            map.put("imei", imei);
            map.put("admin_user", loginUser);
            String customer;
            // The build's environment is "normal", so customer is sent empty.
            if (BuildConfig.ENVIRONMENT.equals("konka")) {
                customer = "konka";
            } else {
                customer = "";
            }
            map.put("customer", customer);
            OkHttpUtils.delete().url(Cons.baseUrl + "/common/equipmentUse/").requestBody(MyRequestBody.buildRequestBody(map)).tag(simpleName).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                                myCallBack.Fail("网络连接超时");
                            } else {
                                myCallBack.Fail("删除设备失败");
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject jsonObject = JSON.parseObject(response);
                            Integer error_no = jsonObject.getInteger("error_no");
                            if (error_no == 0) {
                                // Success carries a fixed message string instead of a parsed bean,
                                // so callers must not treat the result as a model object.
                                myCallBack.Success("删除设备成功");
                            } else {
                                myCallBack.Fail("删除设备失败");
                            }
                        }
                    });
        }
    }

    /**
     * <解绑设备>
     */
    public void unbindEquipment(String simpleName, String imei, String loginUserName, final MyCallBack myCallBack) {
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
        } else if ("".equals(imei)) {
            myCallBack.Fail("设备IMEI不能为空");
        } else {
            // The parameters are sent as form fields in a POST, with cmd fixed to UNBIND.
            OkHttpUtils.post().url(Cons.baseUrl + "/commander/unbindEquipment/").addParams("imei", imei).addParams("cmd", "UNBIND")
                    .addParams("admin_user", loginUserName).tag(simpleName)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                        myCallBack.Fail("网络连接超时");
                    } else {
                        myCallBack.Fail("发送重置命令失败");
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    JSONObject jsonObject = JSON.parseObject(response);
                    Integer error_no = jsonObject.getInteger("error_no");
                    if (error_no == 0) {
                        myCallBack.Success("发送重置命令成功");
                    } else {
                        myCallBack.Fail("发送重置命令失败");
                    }
                }
            });
        }
    }
}
