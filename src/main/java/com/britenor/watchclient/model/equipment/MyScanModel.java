/*
 * Asks the server whether a scanned device serial can be bound by the logged-in user, sending imei
 * and admin_user as query parameters and turning the server's error_no into a callback result.
 */
package com.britenor.watchclient.model.equipment;

import com.alibaba.fastjson.JSON;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.util.common.Cons;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class MyScanModel {
	public void check(String LOG, String imei, String loginName, final MyCallBack myCallBack) {
		if (!NetWorkUtil.isNetworkConnected()) {
			myCallBack.Fail("请检查网络");
			return;
		}
		if ("".equals(imei)) {
			myCallBack.Fail("设备序列号不能为空");
			return;
		}
		// Only imei is checked for empty; loginName goes into the query string as given.
		OkHttpUtils.get().url(Cons.baseUrl + "/common/checkImei/?imei=" + imei + "&admin_user=" + loginName)
				.tag(LOG)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
					myCallBack.Fail("网络连接超时");
				} else {
					myCallBack.Fail("检查是否绑定失败");
				}
			}

			@Override
			public void onResponse(String response, int id) {
				int flag = JSON.parseObject(response).getInteger("error_no");
				// Codes 0 and 26 both succeed and pass the code itself as text, such as "26", so
				// the caller tells them apart by that string; 27 and 3 each get their own failure
				// message.
				if (flag == 0 ) {
					myCallBack.Success("" + flag);
				} else if (flag ==26){
					myCallBack.Success(""+flag);
				}else if (flag ==27){
					myCallBack.Fail("您已经绑定该设备，无需再次绑定");
				}else if (flag ==3){
					myCallBack.Fail("设备尚未注册");
				} else {
					myCallBack.Fail("检查是否绑定失败");
				}
			}
		});
	}
}
