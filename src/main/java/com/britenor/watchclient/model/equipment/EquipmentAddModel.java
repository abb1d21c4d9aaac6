/*
 * Covers two calls for binding an existing watch by its IMEI without profile data. check asks the
 * server about the IMEI for the given login, and addEquipment submits the bind request. Both check
 * connectivity and a non-empty IMEI before any request, tag the request with className for
 * cancellation, and map the reply's error_no to Success or a failure message. Code 26 is a success
 * in both calls, and addEquipment reports it as waiting for the administrator's consent.
 */
package com.britenor.watchclient.model.equipment;

import com.alibaba.fastjson.JSON;
import com.britenor.watchclient.BuildConfig;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.util.common.Cons;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class EquipmentAddModel {
    /**
     * Only the IMEI is checked for emptiness here, not loginName. An empty loginName still
     * produces admin_user= in the query.
     */
    public void check(String className, String imeiCode, String loginName, MyCallBack myCallBack) {
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
        } else if ("".equals(imeiCode)) {
            myCallBack.Fail("设备序列号不能为空");
        } else {
            // For IMEI 123 and login abc the URL is baseUrl +
            // /common/checkImei/?imei=123&admin_user=abc.
            OkHttpUtils
                    .get()
                    .url(Cons.baseUrl + "/common/checkImei/" + "?imei=" + imeiCode + "&admin_user=" + loginName)
                    .tag(className)//tag是取消标志
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                                myCallBack.Fail("网络连接超时");
                            } else {
                                myCallBack.Fail("检查是否绑定失败");
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {

                            // Success receives the code itself as a string, "0" or "26", so the
                            // caller can branch on which one it was. Codes 27 and 3 get specific
                            // failures, and everything else gets the generic check-failed message.
                            int error_no = JSON.parseObject(response).getInteger("error_no");
                            if (error_no == 0) {
                                myCallBack.Success(error_no + "");

                            } else if (error_no == 26) {
                                myCallBack.Success(error_no + "");
                            }else if (error_no == 27) {
                                myCallBack.Fail("您已经绑定该设备，无需再次绑定");
                            }  else if (error_no == 3) {
                                myCallBack.Fail("设备尚未注册");
                            } else {
                                myCallBack.Fail("检查是否绑定失败");
                            }
                        }
                    });
        }
    }

    public void addEquipment(String className, String imeiCode, String loginPhone, MyCallBack myCallBack) {

        // Unlike check, this call also requires a non-empty loginPhone and reports it as not
        // logged in. A null loginPhone passes, because only the empty string is rejected.
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
        } else if ("".equals(imeiCode)) {
            myCallBack.Fail("设备IMEI不能为空");
        } else if ("".equals(loginPhone)) {
            myCallBack.Fail("app未登陆");
        } else {
            String customer = "";
            // The customer value is chosen exactly as in EquipmentAdd2Model: konka only for that
            // build, otherwise an empty parameter.
            if (BuildConfig.ENVIRONMENT.equals("konka")) {
                customer = "konka";
            } else {
                customer = "";
            }
            OkHttpUtils.post().
                    url(Cons.baseUrl + "/common/equipmentUse/").
                    addParams("imei", imeiCode).addParams("admin_user", loginPhone).addParams("customer", customer)
                    .tag(className)//tag是取消标志
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                                myCallBack.Fail("网络连接超时");
                            } else {
                                myCallBack.Fail("绑定设备失败");
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {

                            // Here only 26 calls Success, with a fixed waiting-for-approval
                            // message. Code 0 is not singled out and falls to the generic
                            // bind-failed message.
                            int error_no = JSON.parseObject(response).getInteger("error_no");
                            if (error_no == 26) {
                                myCallBack.Success("需等待管理员同意");
                            } else if (error_no == 27) {
                                myCallBack.Fail("您已经绑定了该设备,无需再次绑定");
                            } else if (error_no == 6) {
                                // Code 6 reads here as too many bound users, whereas
                                // EquipmentAdd2Model reports the same code as already bound.
                                myCallBack.Fail("超过最大绑定人数");
                            } else if (error_no == 3) {
                                myCallBack.Fail("设备尚未注册");
                            } else if (error_no == 2) {
                                myCallBack.Fail("发生异常");
                            } else  {
                                myCallBack.Fail("绑定设备失败");
                            }

                        }
                    });

        }
    }
}
