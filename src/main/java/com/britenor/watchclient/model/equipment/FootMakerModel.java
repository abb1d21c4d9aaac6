/*
 * Fetches a device's location history between a start time and an end time and hands it to the
 * caller as a LocationInfo bean. The connection, imei, start time and end time are checked in that
 * order, and the first failure is reported. Both times are placed into the query unchanged, so
 * callers must supply them already in the server's format.
 */
package com.britenor.watchclient.model.equipment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.britenor.watchclient.bean.LocationInfo;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.util.common.Cons;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class FootMakerModel {

    /**
     * <历史轨迹>
     */
    public void getFootMaker(final String simpleName, String imei, String startTime, String endTime, final MyCallBack myCallBack){
        if (!NetWorkUtil.isNetworkConnected()){
            myCallBack.Fail("请检查网络");
        }else if ("".equals(imei)){
            myCallBack.Fail("请先设置当前设备");
        }else if ("".equals(startTime)){
            myCallBack.Fail("请选择开始时间");
        }else if ("".equals(endTime)){
            myCallBack.Fail("请选择结束时间");
        }else{
            // For example, imei 1, start A and end B give
            // /location/history/?imei=1&starttime=A&endtime=B.
            OkHttpUtils.get().url(Cons.baseUrl + "/location/history/?imei=" + imei + "&starttime=" + startTime + "&endtime=" + endTime).tag(simpleName)
                    .build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                        myCallBack.Fail("网络连接超时");
                    } else {
                        myCallBack.Fail("查询历史轨迹失败");
                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    JSONObject jsonObject = JSON.parseObject(response);
                    Integer error_no = jsonObject.getInteger("error_no");
                    // error_no 4 is also treated as success, so the bean is parsed and returned
                    // for that code as well, with whatever the server put in the body.
                    if (error_no == 0 || error_no == 4) {
                        LocationInfo locationInfo = JSON.parseObject(response, LocationInfo.class);
                        myCallBack.Success(locationInfo);
                    } else {
                        myCallBack.Fail("查询历史轨迹失败");
                    }
                }
            });
        }
    }
}
