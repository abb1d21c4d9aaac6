/*
 * Reads and writes a device's quick-dial numbers on the server. getQuickDial fetches them with a
 * GET and maps the response onto Quickdial. settingQuickDial checks that the three numbers are
 * numeric and then sends them in a JSON PUT. Both methods check connectivity and a non-empty imei
 * before sending, and report only through MyCallBack.
 */
package com.britenor.watchclient.model.equipment;

import com.alibaba.fastjson.JSON;
import com.britenor.watchclient.bean.Quickdial;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.util.NumberCheckUtil;
import com.britenor.watchclient.util.common.Cons;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class QuickDialModel {
	public void getQuickDial(String LOG, String imei,final MyCallBack myCallBack) {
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
				.url(Cons.baseUrl
						+ "/equipmentsetting/quickdialnumbers/?imei=" + imei)
				.tag(LOG)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
							myCallBack.Fail("网络连接超时");
						} else {
							myCallBack.Fail("查询快捷拨号失败");
						}
					}

					@Override
					public void onResponse(String response, int id) {
						int flag = JSON.parseObject(response).getInteger("error_no");
						// error_no 0 and 4 are both treated as success, and the response is mapped
						// onto Quickdial; any other code gives the failure message.
						if (flag == 0||flag==4) {
							Quickdial quickdial = JSON.parseObject(
									response, Quickdial.class);
							myCallBack.Success(quickdial);
						} else {
							myCallBack.Fail("查询快捷拨号失败");
						}
					}
				});
	}

	public void settingQuickDial(String LOG, String imei, String phone1, String phone2, String phone3, final MyCallBack myCallBack) {
		if (!NetWorkUtil.isNetworkConnected()) {
			myCallBack.Fail("请检查网络");
			return;
		}
		if ("".equals(imei)) {
			myCallBack.Fail("请先设置当前设备");
			return;
		}
		// All three numbers must pass NumberCheckUtil.isNumeric before anything is sent; one bad
		// number stops the whole update.
		if (!NumberCheckUtil.isNumeric(phone1) || !NumberCheckUtil.isNumeric(phone2) || !NumberCheckUtil.isNumeric(phone3)) {
			myCallBack.Fail("输入号码有误，必须是纯数字");
			return;
		}
		// The body always carries phone4 as an empty string, because the method takes only three
		// numbers.
		String phone4="";
		MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
		// The JSON is joined by hand; for imei "123" with numbers "1", "2", "3" it reads
		// {"imei":"123","phone1":"1","phone2":"2","phone3":"3","phone4":""}.
		String json="{\"imei\":\""+imei+"\",\"phone1\":\""+phone1+"\",\"phone2\":\""+phone2+"\",\"phone3\":\""+phone3+"\",\"phone4\":\""+phone4+"\"}";
		RequestBody body = RequestBody.create(mediaType,json);

		OkHttpUtils
				.put()
				.url(Cons.baseUrl
						+ "/equipmentsetting/quickdialnumbers/")
				.tag(LOG)
				.requestBody(body)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
							myCallBack.Fail("网络连接超时");
						} else {
							myCallBack.Fail("设置快捷拨号失败");
						}
					}

					@Override
					public void onResponse(String response, int id) {
						int flag = JSON.parseObject(response).getInteger("error_no");
						// As with the fetch, error_no 4 is also reported as a successful update.
						if (flag == 0||flag==4) {
							myCallBack.Success("设置快捷拨号成功");
						} else {
							myCallBack.Fail("设置快捷拨号失败");
						}
					}
				});
	}
}
