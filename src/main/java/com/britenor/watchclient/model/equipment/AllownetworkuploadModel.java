/*
 * Reads and sets a device's allow-upload flag through GET and PUT calls on the same endpoint. Each
 * method fails at once, before any request, when the phone is offline or the imei is empty. The
 * getter passes the parsed Allnetworkuplaod bean to Success only on error_no 0. The setter reports
 * plain text and, unlike the save calls in the other models, treats code 4 as a failure that says
 * the device is offline.
 */
package com.britenor.watchclient.model.equipment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.britenor.watchclient.bean.Allnetworkuplaod;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.util.common.Cons;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * @类的功能：查询和设置是否可以售后回传
 */

public class AllownetworkuploadModel {

	//查询是否可以售后回传
	public void getAllownetworkupload(final String requesttag, String imei, final MyCallBack myCallBack) {
		if (!NetWorkUtil.isNetworkConnected()) {
			myCallBack.Fail("请检查网络");
			return;
		}
		if ("".equals(imei)) {
			myCallBack.Fail("请先设置当前设备");
			return;
		}
		OkHttpUtils
				.get()
				.url(Cons.baseUrl + "/equipmentsetting/allownetworkupload/?imei=" + imei)
				.tag(requesttag)
				.build()
				.execute(new StringCallback() {
					// The timeout message is chosen by matching the exception text, so only a
					// connect timeout gets it; any other error uses the generic fetch failure.
					@Override
					public void onError(Call call, Exception e, int id) {
						//connect timed out
						if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
							myCallBack.Fail("网络连接超时");
						} else {
							myCallBack.Fail("获取售后回传失败");
						}
					}

					@Override
					public void onResponse(String response, int id) {
						JSONObject jsonObject = JSON.parseObject(response);
						int error_no = jsonObject.getInteger("error_no");
						// Only code 0 counts as success here; code 4 and any other value go to
						// Fail.
						if (error_no == 0) {
							Allnetworkuplaod allownetwork = JSON.parseObject(response, Allnetworkuplaod.class);
							//注意null
							myCallBack.Success(allownetwork);
						} else {
							myCallBack.Fail("获取售后回传失败");
						}
					}
				});
	}

	//设置是否可以售后回传
	public void setAllownetworkupload(final String requesttag, String imei, boolean isAllowupload, final MyCallBack myCallBack) {
		if (!NetWorkUtil.isNetworkConnected()) {
			myCallBack.Fail("请检查网络");
			return;
		}
		if ("".equals(imei)) {
			myCallBack.Fail("请先设置当前设备");
			return;
		}
		MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
		// The boolean is joined in as a bare JSON literal, so true produces
		// {"imei":"...","allowupload":true}.
		String strjson = "{\"imei\":\"" + imei + "\",\"allowupload\":" + isAllowupload + "}";
		RequestBody body = RequestBody.create(mediaType, strjson);
		//put方法
		OkHttpUtils
				.put()
				.url(Cons.baseUrl + "/equipmentsetting/allownetworkupload/")
				.requestBody(body)
				.tag(requesttag)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
							myCallBack.Fail("网络连接超时");
						} else {
							myCallBack.Fail("设置售后回传失败");
						}
					}

					@Override
					public void onResponse(String response, int id) {
						JSONObject jsonObject = JSON.parseObject(response);
						int error_no = jsonObject.getInteger("error_no");
						if (error_no == 0) {
							myCallBack.Success("设置售后回传成功");
						} else if (error_no == 4) {
							// Code 4 becomes a failure telling the user the device is offline,
							// rather than a success.
							myCallBack.Fail("设置售后回传失败，设备不在线");
						} else {
							myCallBack.Fail("设置售后回传失败");
						}
					}
				});
	}
}
