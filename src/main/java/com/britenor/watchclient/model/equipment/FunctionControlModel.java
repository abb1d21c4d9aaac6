/*
 * Reads and writes two on/off function switches of a device through
 * /equipmentsetting/funcControl/. The query returns the parsed FunctionControlNet bean. The update
 * builds a JSON body by hand from the first two entries of a FunctionControl list. Both methods
 * check the network and imei first and tag the request with the caller's name. Both handle
 * error_no 4 (device offline) specially: the read still succeeds with the parsed data, while the
 * write fails with a message that the change takes effect once the device is online.
 */
package com.britenor.watchclient.model.equipment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.britenor.watchclient.bean.FunctionControl;
import com.britenor.watchclient.bean.FunctionControlNet;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.util.common.Cons;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class FunctionControlModel {

    /**
     * <设备功能开关查询>
     */
    public void selectFunctionControlInfo(String simpleName, String imei, final MyCallBack myCallBack){
        if (!NetWorkUtil.isNetworkConnected()){
            myCallBack.Fail("请检查网络");
        }else if ("".equals(imei)){
            myCallBack.Fail("请先设置当前设备");
        }else{
            OkHttpUtils.get().url(Cons.baseUrl + "/equipmentsetting/funcControl/?imei=" + imei).tag(simpleName)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")){
                        myCallBack.Fail("网络连接超时");
                    }else{
                        myCallBack.Fail("查询功能开关信息失败");
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    JSONObject jsonObject = JSON.parseObject(response);
                    Integer error_no = jsonObject.getInteger("error_no");
                    // Codes 0 and 4 parse and deliver the same bean, so Success cannot tell the
                    // caller that the device is offline.
                    if (error_no == 0){
                        FunctionControlNet functionControl = JSON.parseObject(response, FunctionControlNet.class);
                        myCallBack.Success(functionControl);
                    }else if (error_no == 4){//设备不在线
                        FunctionControlNet functionControl = JSON.parseObject(response, FunctionControlNet.class);
                        myCallBack.Success(functionControl);
                    }else{
                        myCallBack.Fail("查询功能开关信息失败");
                    }
                }
            });
        }
    }

    /**
     * <修改功能开关>
     */
    public void changeFunctionControl(String simpleName, String currentImei, List<FunctionControl> functionControls, final MyCallBack myCallBack){
        if (!NetWorkUtil.isNetworkConnected()){
            myCallBack.Fail("请检查网络");
        }else if ("".equals(currentImei)){
            myCallBack.Fail("请先设置当前设备");
        }else{
            MediaType json = MediaType.parse("application/json; charset=utf-8");//数据类型为json格式，
            // List positions are fixed: index 0 feeds is_show_dial and index 1 feeds
            // is_show_wechat. A list with fewer than two entries makes get throw before any
            // request is sent. With imei 86 and isIsopen values true and false, the body is
            // {"imei":"86","is_show_dial":true,"is_show_wechat":false}.
            String data = "{\"imei\":\"" + currentImei + "\",\"is_show_dial\":" + functionControls.get(0).isIsopen() + ",\"is_show_wechat\":" + functionControls.get(1).isIsopen() + "}";
            // The body's charset comes from the JSON media type declared above.
            RequestBody requestBody = RequestBody.create(json, data);
            OkHttpUtils.put().url(Cons.baseUrl + "/equipmentsetting/funcControl/").requestBody(requestBody).tag(simpleName)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")){
                        myCallBack.Fail("网络连接超时");
                    }else{
                        myCallBack.Fail("修改功能开关失败");
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    JSONObject jsonObject = JSON.parseObject(response);
                    Integer error_no = jsonObject.getInteger("error_no");
                    // Success carries a fixed message rather than a bean, and the offline code 4
                    // is reported through Fail even though the request reached the server.
                    if (error_no == 0){
                        myCallBack.Success("修改功能开关成功");
                    } else if (error_no == 4) {//设备不在线
                        myCallBack.Fail("设备不在线,需等待设备上线后生效");
                    }else{
                        myCallBack.Fail("修改功能开关失败");
                    }
                }
            });
        }


    }
}
