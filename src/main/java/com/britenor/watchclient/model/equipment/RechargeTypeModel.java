/*
 * Handles paid video chat time: getRechargeType fetches the price packages and maps them onto
 * RechargeTypeBean, and payMoney creates a payment pre-order for a device and returns the order
 * data as WXBean. Both methods check connectivity first and then send an asynchronous request.
 * They report only through MyCallBack, where error_no 0 is the only success code, and the timeout
 * or failure text goes to Fail.
 */
package com.britenor.watchclient.model.equipment;

import com.alibaba.fastjson.JSON;
import com.britenor.watchclient.bean.RechargeTypeBean;
import com.britenor.watchclient.bean.WXBean;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.util.common.Cons;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class RechargeTypeModel {
	public void getRechargeType(String LOG, final MyCallBack myCallBack) {
		if (!NetWorkUtil.isNetworkConnected()) {
			myCallBack.Fail("请检查网络");
			return;
		}
		// The price list needs no device, so unlike payMoney there is no imei check before the
		// request.
		OkHttpUtils.get().url(Cons.baseUrl + "/chat/videochatprice/").tag(LOG).build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
							myCallBack.Fail("网络连接超时");
						} else {
							myCallBack.Fail("查询价格套餐失败");
						}
					}

					@Override
					public void onResponse(String response, int id) {
						int flag = JSON.parseObject(response).getInteger("error_no");
						// Only error_no 0 counts as success here; 4 is not accepted as it is in
						// the message and quick-dial models.
						if (flag == 0) {
							RechargeTypeBean rechargeTypeBean = JSON.parseObject(response, RechargeTypeBean.class);
							myCallBack.Success(rechargeTypeBean);
						} else {
							myCallBack.Fail("查询价格套餐失败");
						}
					}
				});
	}

	public void payMoney(String LOG,String money, String imei, String username, String rechargeTimeNumber, final MyCallBack myCallBack) {
		if (!NetWorkUtil.isNetworkConnected()) {
			myCallBack.Fail("请检查网络");
			return;
		}
		if ("".equals(imei)) {
			myCallBack.Fail("请设置当前设备");
			return;
		}
		// money, username and rechargeTimeNumber go out unchecked as the form fields total_fee,
		// username and minutes; only imei is checked beforehand.
		OkHttpUtils.post().url(Cons.baseUrl+"/wxpay/nifiedpay/")
				.addParams("total_fee",money).addParams("imei",imei)
				.addParams("username",username).addParams("minutes",rechargeTimeNumber)
				.tag(LOG)
				.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
					myCallBack.Fail("网络连接超时");
				} else {
					myCallBack.Fail("预订单失败");
				}
			}

			@Override
			public void onResponse(String response, int id) {
				int flag = JSON.parseObject(response).getInteger("error_no");
				if (flag == 0) {
					// The whole response is mapped onto WXBean and handed to the caller, which is
					// expected to carry on with the payment from that data.
					WXBean wxBean= JSON.parseObject(response, WXBean.class);
					myCallBack.Success(wxBean);
				} else {
					myCallBack.Fail("预订单失败");
				}
			}
		});
	}
}
