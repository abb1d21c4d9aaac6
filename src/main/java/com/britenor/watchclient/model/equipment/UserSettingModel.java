/*
 * Reads and saves a device's four boolean settings (strangercall, nopoweroff, autoanswer,
 * savepower) over the goodsetting endpoint. Each method checks connectivity and a non-empty IMEI
 * first, and calls Fail immediately without a request if either fails. The query parses the
 * response into UserSetting. The save sends the four flags plus the IMEI by PUT and passes the
 * response, parsed as Equipment, to Success; results otherwise arrive asynchronously through
 * MyCallBack.
 */
package com.britenor.watchclient.model.equipment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.britenor.watchclient.bean.Equipment;
import com.britenor.watchclient.bean.UserSetting;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.util.common.Cons;
import com.britenor.watchclient.util.common.MyRequestBody;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class UserSettingModel {
    /**
     * The IMEI goes straight into the query string, and className serves only as the request tag.
     */
    public void selectUserSetting(String className, String currentImei, final MyCallBack myCallBack) {
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
        } else {
            if ("".equals(currentImei)) {
                myCallBack.Fail("请先设置当前设备");
            } else {
                OkHttpUtils
                        .get()
                        .url(Cons.baseUrl + "/equipmentsetting/goodsetting/?imei=" + currentImei)
                        .tag(className)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // Matching on the exception text means only connect timeouts are
                                // singled out; any other error yields the query-failed message.
                                if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                                    myCallBack.Fail("网络连接超时");
                                } else {
                                    myCallBack.Fail("查询贴心设置失败");
                                }
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // Expects a JSON object with an integer error_no.
                                JSONObject jsonObject = JSON.parseObject(response);
                                int error_no = jsonObject.getInteger("error_no");
                                // Only 0 counts as success here; any other code, 4 included, gives
                                // the query-failed message.
                                if (error_no == 0) {
                                    UserSetting userSettingBean = JSON.parseObject(response, UserSetting.class);
                                    myCallBack.Success(userSettingBean);
                                } else {
                                    myCallBack.Fail("查询贴心设置失败");
                                }
                            }
                        });
            }
        }
    }

    /**
     * Each boolean maps one-to-one onto a body key below. All four are always sent, so every save
     * writes the full set, not just the flag the user changed.
     */
    public void saveUserSetting(String className, String currentImei, boolean isStrangerCall,
                                boolean isNopoweroff, boolean isAutoanswer, boolean isSavepower,
                                final MyCallBack myCallBack) {
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
        } else {

            if ("".equals(currentImei)) {
                myCallBack.Fail("请先设置当前设备");
            } else {
                // Values keep their Java types, with booleans staying booleans, and the map is
                // handed to MyRequestBody.buildRequestBody to form the PUT body.
                Map<String, Object> map = new HashMap<>();
                map.put("imei", currentImei);
                map.put("strangercall", isStrangerCall);
                map.put("nopoweroff", isNopoweroff);
                map.put("autoanswer", isAutoanswer);
                map.put("savepower", isSavepower);

                OkHttpUtils.put()
                        .url(Cons.baseUrl+"/equipmentsetting/goodsetting/")
                        .requestBody(MyRequestBody.buildRequestBody(map))
                        .tag(className)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                                    myCallBack.Fail("网络连接超时");
                                } else {
                                    myCallBack.Fail("设置失败");
                                }
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                JSONObject jsonObject = JSON.parseObject(response);
                                int error_no = jsonObject.getInteger("error_no");
                                // Codes 0 and 4 both count as success and both parse the body as
                                // Equipment. A caller therefore cannot tell them apart from the
                                // Success argument alone.
                                if (error_no == 0 || error_no == 4) {
                                    Equipment equipment = JSON.parseObject(response, Equipment.class);
                                    myCallBack.Success(equipment);
                                } else {
                                    myCallBack.Fail("设置失败");
                                }
                            }
                        });
            }
        }
    }
}
