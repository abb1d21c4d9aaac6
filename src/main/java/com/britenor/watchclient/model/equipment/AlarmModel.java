/*
 * Reads and saves a device's alarm list over HTTP, and reports every outcome through the caller's
 * MyCallBack instead of a return value. Both methods first check connectivity and then the imei,
 * and call Fail right away if either check fails, so no request is made in that case. selectAlarm
 * sends a GET and hands the parsed Alarm bean to Success. saveAlarm stamps the imei onto each
 * entry and PUTs the list as JSON. Server replies are judged by their error_no field, and codes 0
 * and 4 both count as success.
 */
package com.britenor.watchclient.model.equipment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.britenor.watchclient.bean.Alarm;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.util.common.Cons;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * @类的功能：闹铃
 */

public class AlarmModel {
	//查询闹钟列表
	public void selectAlarm(final String requesttag, String imei, final MyCallBack myCallBack) {
		// Connectivity is checked before the imei, so an offline phone gets the network message
		// even when the imei is also empty.
		if (!NetWorkUtil.isNetworkConnected()) {
			myCallBack.Fail("请检查网络");
			return;
		}
		// Only the empty string is rejected here; any other value goes straight into the query
		// string.
		if ("".equals(imei)) {
			myCallBack.Fail("请先设置当前设备");
			return;
		}
		OkHttpUtils
				.get()
				.url(Cons.baseUrl + "/equipmentsetting/alarm/?imei=" + imei)
				.tag(requesttag)
				.build()
				.execute(new StringCallback() {
					// Only a connect-phase timeout is recognised, by matching the exception's
					// text; read timeouts and every other error get the generic query failure
					// message.
					@Override
					public void onError(Call call, Exception e, int id) {
						//connect timed out
						if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
							myCallBack.Fail("网络连接超时");
						} else {
							myCallBack.Fail("查询闹钟列表失败");
						}
					}

					@Override
					public void onResponse(String response, int id) {
						JSONObject jsonObject = JSON.parseObject(response);
						int error_no = jsonObject.getInteger("error_no");
						if (error_no == 0) {
							Alarm alarm = JSON.parseObject(response, Alarm.class);
							//注意null
							myCallBack.Success(alarm);
						} else if (error_no == 4) {
							// Code 4 is parsed and delivered exactly like code 0, so callers
							// cannot tell the two apart from the callback.
							Alarm alarm = JSON.parseObject(response, Alarm.class);
							myCallBack.Success(alarm);
						} else {
							myCallBack.Fail("查询闹钟列表失败");
						}
					}
				});
	}

	//保存闹钟列表
	public void saveAlarm(final String requesttag, String imei, List<Alarm.DataBean> data, final MyCallBack myCallBack) {
		if (!NetWorkUtil.isNetworkConnected()) {
			myCallBack.Fail("请检查网络");
			return;
		}
		if ("".equals(imei)) {
			myCallBack.Fail("请先设置当前设备");
			return;
		}
		// A null or empty list fails here without a request; otherwise every entry is given the
		// target imei so each serialized item carries it.
		if (data != null && data.size() > 0) {
			for (int i = 0; i < data.size(); i++) {
				data.get(i).setImei(imei);
			}
		} else {
			myCallBack.Fail("空数据不需要保存");
			return;
		}
		// Circular-reference detection is disabled so an entry object that appears twice is
		// written out in full instead of as a fastjson $ref marker.
		String json = JSON.toJSONString(data, SerializerFeature.DisableCircularReferenceDetect);
		MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
		// The list is wrapped with the imei: imei 123 with one entry gives
		// {"imei":"123","data":[{...}]}.
		String strjson = "{\"imei\":\"" + imei + "\",\"data\":" + json + "}";
		RequestBody body = RequestBody.create(mediaType, strjson);
		OkHttpUtils
				.put()
				.url(Cons.baseUrl + "/equipmentsetting/alarm/")
				.tag(requesttag)
				.requestBody(body)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
							myCallBack.Fail("网络连接超时");
						} else {
							myCallBack.Fail("保存失败");
						}
					}

					@Override
					public void onResponse(String response, int id) {
						JSONObject jsonObject = JSON.parseObject(response);
						int error_no = jsonObject.getInteger("error_no");
						if (error_no == 0) {
							myCallBack.Success("保存成功");
						} else if (error_no == 4) {
							// Code 4 is reported as a successful save, the same as code 0.
							myCallBack.Success("保存成功");
						} else {
							myCallBack.Fail("保存失败");
						}
					}
				});
	}
}
