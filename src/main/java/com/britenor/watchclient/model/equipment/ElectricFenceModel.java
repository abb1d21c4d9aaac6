/*
 * Mirrors the contact calls for a device's safety areas. getElectricFence reads the list with a
 * GET by imei, and updateElectricFence writes a list back with a PUT to the same path. Both check
 * connectivity and a non-empty device id before any request, tag the request with the caller's
 * class name for cancellation, and report through MyCallBack. The read hands back a parsed
 * ElectricFence object. The write hands back only a fixed message string chosen by type.
 */
package com.britenor.watchclient.model.equipment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.britenor.watchclient.bean.ElectricFence;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.util.common.Cons;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ElectricFenceModel {
    //获取安全区域列表
    public void getElectricFence(String classNmae, String id, MyCallBack myCallBack) {
        // Network is checked before the id, so an offline phone reports the network message first.
        // A null id passes the empty check and is concatenated into the URL as null.
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
        } else if ("".equals(id)) {
            myCallBack.Fail("请先设置当前设备");
        } else {
            // For id 123 the request goes to baseUrl + /equipmentsetting/elecfence/?imei=123.
            OkHttpUtils
                    .get()
                    .url(Cons.baseUrl + "/equipmentsetting/elecfence/" + "?imei=" + id)
                    .tag(classNmae)//tag是取消标志
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // The connect timeout is recognised only by this exact text in the
                            // exception's toString. Every other error gets the list-query failure
                            // message.
                            if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                                myCallBack.Fail("网络连接超时");
                            } else {
                                myCallBack.Fail("查询安全区域列表失败");
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {

                            // Codes 0 and 4 both parse the full body into ElectricFence. In the
                            // last branch the error_no != 4 condition always holds, so every other
                            // code reaches Fail. A missing error_no makes the int unboxing throw.
                            int error_no = JSON.parseObject(response).getInteger("error_no");
                            if (error_no == 0) {
                                ElectricFence electricFence = JSON.parseObject(response, ElectricFence.class);
                                myCallBack.Success(electricFence);
                            } else if (error_no == 4) {
                                ElectricFence electricFence = JSON.parseObject(response, ElectricFence.class);
                                myCallBack.Success(electricFence);
                            } else if (error_no != 4) {
                                myCallBack.Fail("查询设备列表失败");
                            }
                        }
                    });
        }


    }

    //新增、修改和删除安全区域
    public void updateElectricFence(String classNmae, List<ElectricFence.DataBean> data, String id, final String type, MyCallBack myCallBack) {
        // type must be "add", "delete" or "update". With any other value, myCallBack is called
        // only when a check fails or the connection times out. Each element of the caller's list
        // is given id as its imei before serializing.
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
        } else if ("".equals(id)) {
            myCallBack.Fail("请先设置当前设备");
        } else {
            // The parameter order differs from updateContact: the list comes before id, and type
            // comes last. A null list throws here, before any request is built.
            for (int i = 0; i < data.size(); i++) {
                data.get(i).setImei(id);
            }
            // fastjson writes repeated references out in full rather than as $ref placeholders,
            // matching the contact update's body format.
            String electricFence = JSON.toJSONString(data, SerializerFeature.DisableCircularReferenceDetect);
            MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
            // The body is built by hand with id unescaped. For id 123 it reads
            // {"imei":"123","data":[...]}, and each element also carries imei 123.
            String json = "{\"imei\":\"" + id + "\",\"data\":" + electricFence + "}";
            RequestBody body = RequestBody.create(mediaType, json);

            OkHttpUtils
                    .put()
                    .url(Cons.baseUrl + "/equipmentsetting/elecfence/")
                    .tag(classNmae)//tag是取消标志
                    .requestBody(body)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            // A timeout is matched by text. For the three known types, every other
                            // error maps to that type's failure message.
                            if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                                myCallBack.Fail("网络连接超时");
                            } else if ("add".equals(type)) {
                                myCallBack.Fail("新增安全区域列表失败");
                            } else if ("delete".equals(type)) {
                                myCallBack.Fail("删除安全区域列表失败");
                            } else if ("update".equals(type)) {
                                myCallBack.Fail("修改安全区域列表失败");
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {

                            // Unlike the contact update, success passes a fixed message string per
                            // type instead of a parsed body. Codes 0 and 4 behave identically here
                            // as well.
                            int error_no = JSON.parseObject(response).getInteger("error_no");
                            if (error_no == 0) {
                                if ("add".equals(type)) {
                                    myCallBack.Success("新增安全区域列表成功");
                                } else if ("delete".equals(type)) {
                                    myCallBack.Success("删除安全区域列表成功");
                                } else if ("update".equals(type)) {
                                    myCallBack.Success("修改安全区域列表成功");
                                }
                            } else if (error_no == 4) {
                                if ("add".equals(type)) {
                                    myCallBack.Success("新增安全区域列表成功");
                                } else if ("delete".equals(type)) {
                                    myCallBack.Success("删除安全区域列表成功");
                                } else if ("update".equals(type)) {
                                    myCallBack.Success("修改安全区域列表成功");
                                }
                            } else {
                                // Every code other than 0 and 4 maps to the failure message for
                                // the type; no code gets a message of its own here.
                                if ("add".equals(type)) {
                                    myCallBack.Fail("新增安全区域列表失败");
                                } else if ("delete".equals(type)) {
                                    myCallBack.Fail("删除安全区域列表失败");
                                } else if ("update".equals(type)) {
                                    myCallBack.Fail("修改安全区域列表失败");
                                }
                            }
                        }
                    });
        }


    }
}
