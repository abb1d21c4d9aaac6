/*
 * Answers another user's request to bind a device. Declining posts a form to the app message-push
 * endpoint so the requester receives a notice. Agreeing posts to a common endpoint that attaches
 * the ordinary user to the device with a relation. Both methods check connectivity and the two
 * user names, and fail at once, before any request, if a check fails. Both add a customer
 * parameter derived from Cons.CUSTOMER, and only error_no 0 counts as success.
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

/**
 * @类的功能：绑定管理员申请
 */

public class BindRequestModel {
    //不同意
    public void dealDisAgree(final String requesttag, String loginName, String ortherName, final MyCallBack myCallBack) {
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
            return;
        }
        // An empty name on either side fails with the same decline-failure text, so the caller
        // cannot tell which one was missing.
        if("".equals(loginName)){
            myCallBack.Fail("不同意绑定失败");
            return;
        }
        if("".equals(ortherName)){
            myCallBack.Fail("不同意绑定失败");
            return;
        }
        // Only the second recognised value of Cons.CUSTOMER is forwarded; "normal" and any
        // unrecognised value both leave the parameter as an empty string.
        String CUSTOMER = "";
        if("normal".equals(Cons.CUSTOMER)){
            CUSTOMER = "";
        }else if("konka".equals(Cons.CUSTOMER)){
            CUSTOMER = Cons.CUSTOMER;
        }
        // Sent as form parameters: kind is fixed at 11, username is the requester who receives the
        // message, and summary is the decliner's name followed by the refusal text.
        OkHttpUtils
                .post()
                .url(Cons.baseUrl+"/message/pushAppMessage/")
                .addParams("kind", "11")
                .addParams("username", ortherName) //申请绑定的人
                .addParams("summary", loginName+"拒绝您绑定设备") //标题，拒绝您绑定设备
                .addParams("content", "") //备注，可以为空
                .addParams("customer", CUSTOMER)
                .tag(requesttag)
                .build()
                .execute(new StringCallback() {
                    // Only a connect timeout, detected from the exception text, gets the timeout
                    // message; every other error reports that declining failed.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //connect timed out
                        if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                            myCallBack.Fail("网络连接超时");
                        } else {
                            myCallBack.Fail("不同意绑定失败");
                        }
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        int error_no = jsonObject.getInteger("error_no");
                        // Any non-zero code, including 4, ends in Fail.
                        if (error_no == 0) {
                            myCallBack.Success("不同意绑定成功");
                        }  else {
                            myCallBack.Fail("不同意绑定失败");
                        }
                    }
                });
    }
    //同意绑定
    public void dealAgree(final String requesttag, String imei, String admin_user, String common_user, String relation, final MyCallBack myCallBack) {
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
            return;
        }
        // Only the two user names are checked; imei and relation are sent as given, even when
        // empty.
        if("".equals(admin_user)){
            myCallBack.Fail("处理失败");
            return;
        }
        if("".equals(common_user)){
            myCallBack.Fail("处理失败");
            return;
        }
        // Same customer mapping as in dealDisAgree, so the two copies should be changed together
        // if a customer value is added.
        String CUSTOMER = "";
        if("normal".equals(Cons.CUSTOMER)){
            CUSTOMER = "";
        }else if("konka".equals(Cons.CUSTOMER)){
            CUSTOMER = Cons.CUSTOMER;
        }
        // The administrator and the ordinary user go as separate fields along with imei and
        // relation; this call pushes no message itself.
        OkHttpUtils
                .post()
                .url(Cons.baseUrl+"/common/equipmentUseByAdmin/")
                .addParams("imei", imei)
                .addParams("admin_user", admin_user) //管理员
                .addParams("common_user", common_user) //普通用户
                .addParams("relation", relation)
                .addParams("customer", CUSTOMER)
                .tag(requesttag)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //connect timed out
                        if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                            myCallBack.Fail("网络连接超时");
                        } else {
                            myCallBack.Fail("同意绑定失败");
                        }
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        int error_no = jsonObject.getInteger("error_no");
                        // Any non-zero code, including 4, ends in Fail.
                        if (error_no == 0) {
                            myCallBack.Success("同意绑定成功");
                        } else {
                            myCallBack.Fail("同意绑定失败");
                        }
                    }
                });
    }
}
