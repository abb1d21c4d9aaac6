/*
 * Sends one device's Mi-Fi hotspot name, password and on/off flag to the server as a form POST and
 * reports the outcome through MyCallBack. The checks run in order and stop at the first one that
 * fails, so a request goes out only when the network is up and imei, name and password are all
 * non-empty.
 */
package com.britenor.watchclient.model.equipment;

import com.alibaba.fastjson.JSON;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.util.common.Cons;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MifiSettingModel {
	public void settingMifi(String LOG, String imei, String name, String pwd, boolean isopen, final MyCallBack myCallBack) {
		if (!NetWorkUtil.isNetworkConnected()) {
			myCallBack.Fail("请检查网络");
			return;
		}
		if ("".equals(imei)) {
			myCallBack.Fail("请先设置当前设备");
			return;
		}
		if ("".equals(name)) {
			myCallBack.Fail("Mi-Fi名称不能为空");
			return;
		}
		if ("".equals(pwd)) {
			myCallBack.Fail("Mi-Fi密码不能为空");
			return;
		}
		if ("".equals(pwd)) {
			myCallBack.Fail("Mi-Fi密码不能为空");
			return;
		}
		// is_open is sent as the text "true" or "false", made by joining the boolean with an empty
		// string.
		OkHttpUtils
				.post()
				.url(Cons.baseUrl
						+ "/equipmentsetting/mifiSetting/").addParams("imei", imei)
				.addParams("ssid", name)
				.addParams("is_open", isopen + "")
				.addParams("password", pwd)
				.tag(LOG)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						// A connect timeout is told apart by the exception's text; any other error
						// gives the generic Mi-Fi failure message.
						if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
							myCallBack.Fail("网络连接超时");
						} else {
							myCallBack.Fail("Mi-Fi设置失败");
						}
					}

					@Override
					public void onResponse(String response, int id) {
						int flag = JSON.parseObject(response).getInteger("error_no");
						// Unlike the message fetch, error_no 4 is a failure here, and it gets a
						// message saying the device is offline.
						if (flag == 0) {
							myCallBack.Success("Mi-Fi设置成功");
						} else if (flag == 4) {
							myCallBack.Fail("Mi-Fi设置失败,设备不在线");
						} else {
							myCallBack.Fail("Mi-Fi设置失败");
						}
					}
				});
	}
}
