/*
 * Wraps three device-settings calls to the backend: fetching one device's profile, updating that
 * profile, and making a device the admin user's current one. Each method first checks connectivity
 * and then its required fields. The first failing check is reported through MyCallBack.Fail and
 * nothing is sent. Otherwise an OkHttp request is sent, tagged with className so it can be
 * cancelled by that tag. Responses are parsed with fastjson, and only error_no 0 leads to Success
 * with the parsed bean. The update call builds a multipart body when a head image path is given
 * and a plain body otherwise.
 */
package com.britenor.watchclient.model.equipment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.britenor.watchclient.BuildConfig;
import com.britenor.watchclient.bean.EquipmentCurrentReturn;
import com.britenor.watchclient.bean.EquipmentInfo;
import com.britenor.watchclient.bean.EquipmentUpdateReturn;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.util.common.Cons;
import com.britenor.watchclient.util.common.MyRequestBody;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Holds no fields, so calls are independent of each other and their results reach the caller only
 * through the MyCallBack passed in.
 */
public class EquipmentInfoModel {

    /**
     * <查询设备信息>
     */
    public void getEquipmentInfo(final String className, String imei, String loginName, final MyCallBack myCallBack) {
        // Connectivity is checked before the inputs, so an offline device gets the network message
        // even when imei is also empty.
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
        } else if ("".equals(imei)) {
            myCallBack.Fail("设备IMEI不能为空");
        } else {
            // The query string is built by plain concatenation; for example, imei 123 and
            // loginName admin give /equipmentsetting/equipmentInfo/?imei=123&admin_user=admin.
            OkHttpUtils.get().url(Cons.baseUrl + "/equipmentsetting/equipmentInfo/?imei=" + imei + "&admin_user=" + loginName).tag(className)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // A timeout is recognised by matching the exception's toString text, so only a
                    // connect timeout gets the timeout message and every other transport error
                    // gets the generic query-failed message.
                    if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                        myCallBack.Fail("网络连接超时");
                    } else {
                        myCallBack.Fail("查询设备信息失败");
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    // The body is parsed twice: first generically to read error_no, then into
                    // EquipmentInfo only when error_no is 0.
                    JSONObject jsonObject = JSON.parseObject(response);
                    Integer error_no = jsonObject.getInteger("error_no");
                    if (error_no == 0) {
                        EquipmentInfo equipmentInfo = JSON.parseObject(response, EquipmentInfo.class);
                        myCallBack.Success(equipmentInfo);
                    } else {
                        myCallBack.Fail("查询设备信息失败");
                    }
                }
            });
        }
    }

    /**
     * <更新设备信息>
     */
    public void changeEquipmentInfo(final String className, String loginName, String imeiCode, String phone, String nickName, String gender, String birthday, String height,
                                    String weight, String relationship, String equipmentHeadUrl,
                                    final MyCallBack myCallBack) {
        // Checks run in a fixed order and only the first empty field is reported; phone is never
        // checked.
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
        } else if ("".equals(imeiCode)) {
            myCallBack.Fail("设备IMEI不能为空");
        } else if ("".equals(nickName)) {
            myCallBack.Fail("昵称不能为空");
        } else if ("".equals(gender)) {
            myCallBack.Fail("性别不能为空");
        } else if ("".equals(birthday)) {
            myCallBack.Fail("生日不能为空");
        } else if ("".equals(height)) {
            myCallBack.Fail("身高不能为空");
        } else if ("".equals(weight)) {
            myCallBack.Fail("体重不能为空");
        } else if ("".equals(relationship)) {
            myCallBack.Fail("关系不能为空");
        } else if (equipmentHeadUrl != null && !"".equals(equipmentHeadUrl)) {
            try {
                File file = new File(equipmentHeadUrl);
                String fileName = file.getName();
                // The image part is labelled with a generic image type rather than one taken from
                // the file's actual format.
                MediaType mediaType = MediaType.parse("image/*; charset=utf-8");

                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);

                Map<String, String> maps = new HashMap<>();
                maps.put("imei", imeiCode);
                maps.put("phone", phone);
                maps.put("nickname", nickName);
                maps.put("relation", relationship);
                maps.put("birthday", birthday);
                // Height and weight arrive with a two-character suffix that is cut off here, so
                // "170cm" becomes "170". A value shorter than two characters makes substring
                // throw, and the catch below reports that as a failed update.
                maps.put("height",  height.substring(0, height.length() - 2));
                maps.put("weight", weight.substring(0, weight.length() - 2));
                maps.put("admin_user", loginName);

                // The gender label is mapped to a code: 男 (male) gives 1 and 女 (female) gives 2.
                // Any other label leaves gender out of the request entirely.
                if ("男".equals(gender)) {
                    maps.put("gender", "1");
                } else if ("女".equals(gender)) {
                    maps.put("gender", "2");
                }

                // Parts are added in HashMap iteration order, so their order in the form is not
                // fixed.
                for (String key : maps.keySet()) {
                    builder.addFormDataPart(key, maps.get(key));
                }
                // The file name comes from the last segment of the path and is written quoted
                // into the header.
                builder.addFormDataPart("head", fileName, RequestBody.create(mediaType, file));

                OkHttpUtils.put().url(Cons.baseUrl + "/equipmentsetting/equipmentInfo/").requestBody(builder.build()).tag(className)
                        .build().execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                            myCallBack.Fail("网络连接超时");
                        } else {
                            myCallBack.Fail("修改信息失败");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        JSONObject jsonObject = JSON.parseObject(response);
                        Integer error_no = jsonObject.getInteger("error_no");
                        // Only error_no 0 is success; 8 and every other code produce the same
                        // update-failed message.
                        if (error_no == 0) {
                            EquipmentUpdateReturn equipmentUpdateReturn = JSON.parseObject(response, EquipmentUpdateReturn.class);
                            myCallBack.Success(equipmentUpdateReturn);
                        } else if (error_no == 8) {
                            myCallBack.Fail("修改信息失败");
                        } else {
                            myCallBack.Fail("修改信息失败");
                        }
                    }
                });
            } catch (Exception e) {
                // Any exception thrown while building this request, including from the substring
                // calls above, is reported as a failed update.
                myCallBack.Fail("修改信息失败");
            }
        } else {
            // This branch sends the same fields, with the same suffix stripping and gender
            // mapping, but has no head part and builds its body through
            // MyRequestBody.buildRequestBody.
            Map<String, Object> map = new HashMap<>();
            map.put("imei", imeiCode);
            map.put("phone", phone);
            map.put("nickname", nickName);
            map.put("relation", relationship);
            map.put("birthday", birthday);
            map.put("height",  height.substring(0, height.length() - 2));
            map.put("weight", weight.substring(0, weight.length() - 2));
            map.put("admin_user", loginName);

            if ("男".equals(gender)) {
                map.put("gender", "1");
            } else if ("女".equals(gender)) {
                map.put("gender", "2");
            }

            // This goes to the same PUT endpoint as the multipart branch; only the body encoding
            // differs.
            OkHttpUtils.put().url(Cons.baseUrl + "/equipmentsetting/equipmentInfo/").tag(className).requestBody(MyRequestBody.buildRequestBody(map))
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                        myCallBack.Fail("网络连接超时");
                    } else {
                        myCallBack.Fail("修改信息失败");
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    JSONObject jsonObject = JSON.parseObject(response);
                    Integer error_no = jsonObject.getInteger("error_no");
                    if (error_no == 0) {
                        EquipmentUpdateReturn equipmentUpdateReturn = JSON.parseObject(response, EquipmentUpdateReturn.class);
                        myCallBack.Success(equipmentUpdateReturn);
                    } else if (error_no == 8) {
                        myCallBack.Fail("修改信息失败");
                    } else {
                        myCallBack.Fail("修改信息失败");
                    }
                }
            });
        }
    }

    /**
     * <修改当前设备>
     */
    public void changeCurrentEquipment(final String className, String imei, String loginUserName, final MyCallBack myCallBack) {
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
        } else if ("".equals(imei)) {
            myCallBack.Fail("设备IMEI不能为空");
        } else {
            // The body holds imei, admin_user and customer;
            // EquipmentListModel.deleteCurrentEquipment sends the same shape to the same path, but
            // with DELETE.
            Map<String, Object> map = new HashMap<>();
            map.put("imei", imei);
            map.put("admin_user", loginUserName);
            String customer;
            // The build's environment is "normal", so customer is sent as an empty string.
            if (BuildConfig.ENVIRONMENT.equals("konka")) {
                customer = "konka";
            } else {
                customer = "";
            }
            map.put("customer", customer);
            OkHttpUtils.put().url(Cons.baseUrl + "/common/equipmentUse/").requestBody(MyRequestBody.buildRequestBody(map)).tag(className).build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                                myCallBack.Fail("网络连接超时");
                            } else {
                                myCallBack.Fail("修改当前设备失败");
                            }
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            JSONObject jsonObject = JSON.parseObject(response);
                            Integer error_no = jsonObject.getInteger("error_no");
                            if (error_no == 0) {
                                EquipmentCurrentReturn equipmentCurrent = JSON.parseObject(response, EquipmentCurrentReturn.class);
                                myCallBack.Success(equipmentCurrent);
                            }else if (error_no == 2){
                                myCallBack.Fail("发生异常");
                            } else {
                                myCallBack.Fail("修改当前设备失败");
                            }
                        }
                    });
        }
    }
}
