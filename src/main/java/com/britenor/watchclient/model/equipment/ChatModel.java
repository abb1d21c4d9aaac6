/*
 * Fetches data for the chat screens: the family group of one device, and the list of devices bound
 * to a user. Each method checks connectivity first and fails at once, without a request, when the
 * phone is offline. selectGroup also requires a non-empty imei, while selectBindEquipment does not
 * check its user name. Responses are parsed with fastjson and passed to Success as beans, or
 * reported through Fail with a fixed message. The group lookup accepts error_no 0 and 4, the
 * device list only 0.
 */
package com.britenor.watchclient.model.equipment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.britenor.watchclient.bean.EquipmentDetial;
import com.britenor.watchclient.bean.WechatGroupInfo;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.util.common.Cons;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * @类的功能：群聊
 */

public class ChatModel {
    //查询群组
    public void selectGroup(final String requesttag, String imei, final MyCallBack myCallBack) {
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
            return;
        }
        // Only the empty string is rejected, before any request is built.
        if ("".equals(imei)) {
            myCallBack.Fail("请先设置当前设备");
            return;
        }
        OkHttpUtils
                .get()
                .url(Cons.baseUrl + "/chat/familyGroup/?imei=" + imei)
                .tag(requesttag)
                .build()
                .execute(new StringCallback() {
                    // A timeout is recognised only by the exact connect-timeout text in the
                    // exception's string form; other errors fall back to the group failure
                    // message.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //connect timed out
                        if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                            myCallBack.Fail("网络连接超时");
                        } else {
                            myCallBack.Fail("查询群组列表信息失败");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        int error_no = jsonObject.getInteger("error_no");
                        if (error_no == 0) {
                            WechatGroupInfo wechat = JSON.parseObject(response, WechatGroupInfo.class);
                            //注意null
                            myCallBack.Success(wechat);
                        } else if (error_no == 4) {
                            // Code 4 yields the same parsed bean as code 0, so a success callback
                            // does not mean the server returned code 0.
                            WechatGroupInfo wechat = JSON.parseObject(response, WechatGroupInfo.class);
                            //注意null
                            myCallBack.Success(wechat);
                        } else {
                            myCallBack.Fail("查询群组列表信息失败");
                        }
                    }
                });
    }

    //查询当前用户绑定的设备列表
    public void selectBindEquipment(final String requesttag, String admin_user, final MyCallBack myCallBack) {
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
            return;
        }
        // Unlike selectGroup, there is no empty check; an empty admin_user still produces a
        // request with an empty query value.
        OkHttpUtils
                .get()
                .url(Cons.baseUrl + "/equipmentsetting/equipmentInfoList/?admin_user=" + admin_user)
                .tag(requesttag)
                .build()
                .execute(new StringCallback() {
                    // Same connect-timeout text test as above; every other error reports the
                    // chat-list failure.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //connect timed out
                        if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                            myCallBack.Fail("网络连接超时");
                        } else {
                            myCallBack.Fail("查询聊天列表失败");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        int error_no = jsonObject.getInteger("error_no");
                        // Only code 0 produces an EquipmentDetial; code 4 and all other codes
                        // fail, unlike in selectGroup.
                        if (error_no == 0) {
                            EquipmentDetial equipmentDetial = JSON.parseObject(response, EquipmentDetial.class);
                            //注意null
                            myCallBack.Success(equipmentDetial);
                        } else {
                            myCallBack.Fail("查询聊天列表失败");
                        }

                    }
                });
    }
}
