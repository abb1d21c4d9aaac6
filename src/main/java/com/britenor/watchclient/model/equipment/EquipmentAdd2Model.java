/*
 * Binds a watch to the logged-in account by IMEI and sends the wearer's profile with it, as one
 * form POST to the equipment-use endpoint. Validation runs before any network call and stops at
 * the first failing check, which it reports through myCallBack.Fail. The request is sent only when
 * every check passes. The customer field depends on the build's ENVIRONMENT setting. The reply's
 * error_no decides between Success with a parsed EquipmentAdd and a failure message.
 */
package com.britenor.watchclient.model.equipment;

import com.alibaba.fastjson.JSON;
import com.britenor.watchclient.BuildConfig;
import com.britenor.watchclient.bean.EquipmentAdd;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.util.NumberCheckUtil;
import com.britenor.watchclient.util.common.Cons;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class EquipmentAdd2Model {
    public void addEquipment(String className, String imeiCode, String loginPhone, String nickName, String sex, String birthday, String height, String weight, String equipmentPhone, String relation,
                             MyCallBack myCallBack) {

        // The order of checks is network, IMEI, device phone, then sex, birthday, height, weight
        // and finally the phone format. The first failure ends the method. loginPhone and relation
        // are not checked at all.
        if (!NetWorkUtil.isNetworkConnected()) {
            myCallBack.Fail("请检查网络");
        } else if ("".equals(imeiCode)) {
            myCallBack.Fail("设备IMEI不能为空");
        } else if ("".equals(equipmentPhone)) {
            myCallBack.Fail("设备手机号不能为空");
        } else {
            // An empty nickname falls back to the device phone number, which is already known to
            // be non-empty at this point, so the request always carries a nickname.
            if ("".equals(nickName)) {
                nickName = equipmentPhone;
            }
            if ("".equals(sex)) {
                myCallBack.Fail("性别不能为空");
            } else if ("".equals(birthday)) {
                myCallBack.Fail("生日不能为空");
            } else if ("".equals(height)) {
                myCallBack.Fail("身高不能为空");
            } else if ("".equals(weight)) {
                myCallBack.Fail("体重不能为空");
            } else if (!NumberCheckUtil.isPhoneNum(equipmentPhone)) {
                myCallBack.Fail("请输入正确的设备手机号");
            } else {
                String customer = "";
                // ENVIRONMENT is the receiver of equals, so it must be non-null. Only the konka
                // build sends customer=konka; every other build still sends the customer parameter
                // with an empty value.
                if (BuildConfig.ENVIRONMENT.equals("konka")) {
                    customer = "konka";
                } else {
                    customer = "";
                }
                // height and weight are sent with their last two characters cut off, so a value
                // such as "170cm" becomes "170" and a two-character value becomes empty. A value
                // shorter than two characters makes substring throw before the request is built.
                OkHttpUtils.post().
                        url(Cons.baseUrl + "/common/equipmentUse/").
                        addParams("imei", imeiCode).addParams("admin_user", loginPhone).
                        addParams("nickname", nickName)
                        .addParams("gender", sex)
                        .addParams("birthday", birthday)
                        .addParams("height", height.substring(0, height.length() - 2))
                        .addParams("weight", weight.substring(0, weight.length() - 2))
                        .addParams("phone", equipmentPhone
                        ).addParams("kind", "watch").addParams("relation", relation).addParams("customer", customer)
                        .tag(className)//tag是取消标志
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                // The timeout is matched by exception text; any other error gets
                                // the generic add-failed message.
                                if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                                    myCallBack.Fail("网络连接超时");
                                } else {
                                    myCallBack.Fail("添加设备失败");
                                }
                            }

                            @Override
                            public void onResponse(String response, int id) {

                                // Only 0 counts as success. Codes 6 and 3 have their own messages,
                                // while 2 and every other code share the generic add-failed
                                // message. A missing error_no makes the int unboxing throw.
                                int error_no = JSON.parseObject(response).getInteger("error_no");
                                if (error_no == 0) {
                                    EquipmentAdd equipmentAdd = JSON.parseObject(response, EquipmentAdd.class);
                                    myCallBack.Success(equipmentAdd);

                                } else {
                                    if (error_no == 6) {
                                        myCallBack.Fail("设备已经绑定");
                                    } else if (error_no == 3) {
                                        myCallBack.Fail("设备尚未注册");
                                    } else if (error_no == 2) {
                                        myCallBack.Fail("添加设备失败");

                                    } else {
                                        myCallBack.Fail("添加设备失败");
                                    }
                                }

                            }
                        });

            }


        }
    }
}
