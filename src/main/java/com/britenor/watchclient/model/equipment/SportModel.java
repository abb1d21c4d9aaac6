/*
 * Sends two requests for the current watch: one GET for its exercise data, and one POST that asks
 * for a precise location fix. Each first checks the network and that an IMEI is set, maps the
 * server's error_no to a message for the user, and reports through MyCallBack.
 */
package com.britenor.watchclient.model.equipment;

import com.alibaba.fastjson.JSON;
import com.britenor.watchclient.bean.SportBean;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.util.common.Cons;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 查询设备的运动情况的model
 */
public class SportModel {

    /**
     * 查询设备的运动情况
     */
    public void getSoprtInfo(String className, String currentImei, final MyCallBack callBack){
        if (!NetWorkUtil.isNetworkConnected()) {
            callBack.Fail("请检查网络");
            return;
        }

        // An empty IMEI means no device is chosen, so the method fails before any request is made.
        if ("".equals(currentImei)){
            callBack.Fail("请先设置当前设备");
            return;
        }
        OkHttpUtils.get()
                .url(Cons.baseUrl + "/equipmentsetting/sportInfo/?imei=" + currentImei)
                .tag(className)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                            callBack.Fail("网络连接超时");
                        } else {
                            callBack.Fail("查询设备运动情况失败");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        // Code 0 gives the fully parsed SportBean, code 1 gives a parameter-error
                        // message, and any other code gives the general failure message.
                        int error_no = JSON.parseObject(response).getInteger("error_no");
                        if (error_no == 0) {
                            SportBean sportBean = JSON.parseObject(response, SportBean.class);
                            callBack.Success(sportBean);
                        }else if (error_no == 1){
                            callBack.Fail("参数错误");
                        }else {
                            callBack.Fail("查询设备运动情况失败");
                        }
                    }
                });
    }

    /**
     * 获取终端设备的精确位置
     */
    public void getAccurateAddress(String className, String currentImei, final MyCallBack callBack){
        // The same guards as the exercise query run first, in the same order.
        if (!NetWorkUtil.isNetworkConnected()) {
            callBack.Fail("请检查网络");
            return;
        }
        if ("".equals(currentImei)){
            callBack.Fail("请先设置当前设备");
            return;
        }
        // The IMEI is sent as a form field in a POST, not in the query string.
        OkHttpUtils.post()
                .url(Cons.baseUrl+"/commander/accuratePositioning/")
                .addParams("imei",currentImei)
                .tag(className)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                            callBack.Fail("网络连接超时");
                        } else {
                            callBack.Fail("查询终端设备的精确位置失败");
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        int error_no = JSON.parseObject(response).getInteger("error_no");
                        // Success carries only a confirmation string, not a location, so the
                        // position itself has to be delivered by some other path.
                        if (error_no == 0){
                            callBack.Success("精确定位成功");
                        }else if (error_no == 2){
                            callBack.Fail("发生异常");
                        }else if (error_no == 4){
                            callBack.Fail("设备不在线");

                        }else {
                            callBack.Fail("查询终端设备的精确位置失败");
                        }
                    }
                });
    }
}
