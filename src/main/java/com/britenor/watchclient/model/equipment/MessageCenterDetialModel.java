/*
 * Wraps the message center for the current device: fetching and deleting pushed messages over
 * HTTP, and saving or reading each message's read state in a local store through
 * MessageCenterReadUtil. Every method reports its outcome only through the given MyCallBack, as
 * Success with a result object or text, or as Fail with a user-facing message. The network methods
 * first check connectivity and return early without sending anything, and their result arrives
 * later in a StringCallback. The local methods run synchronously and build a new
 * MessageCenterReadUtil on the application context on each call.
 */
package com.britenor.watchclient.model.equipment;

import com.alibaba.fastjson.JSON;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.MessageCenterDetial;
import com.britenor.watchclient.bean.MessageReadStateBean;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.util.common.Cons;
import com.britenor.watchclient.util.db.MessageCenterReadUtil;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.RequestBody;

public class MessageCenterDetialModel {
	public void getMessage(String LOG, String imei, int kind, final MyCallBack myCallBack) {
		if (!NetWorkUtil.isNetworkConnected()) {
			myCallBack.Fail("请检查网络");
			return;
		}
		// An empty imei means no device is selected, so no request is made and the caller gets a
		// Fail message at once.
		if ("".equals(imei)) {
			myCallBack.Fail("请先设置当前设备");
			return;
		}
		OkHttpUtils
				.get()
				.url(Cons.baseUrl
						+ "/message/pushinfo/?imei=" + imei+ "&kind=" + kind)
				.tag(LOG)
				.build()
				.execute(new StringCallback() {
					@Override
					public void onError(Call call, Exception e, int id) {
						// A connect timeout is recognised by matching the exception's text, and
						// gets its own message; any other error falls back to the generic query
						// failure.
						if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
							myCallBack.Fail("网络连接超时");
						} else {
							myCallBack.Fail("查询消息失败");
						}
					}

					@Override
					public void onResponse(String response, int id) {
						int flag = JSON.parseObject(response).getInteger("error_no");
						// Both error_no 0 and 4 count as success here, and the whole response is
						// mapped onto MessageCenterDetial; any other code gives the failure
						// message.
						if (flag == 0 || flag == 4) {
							MessageCenterDetial messageCenterDetial = JSON.parseObject(
									response, MessageCenterDetial.class);
							myCallBack.Success(messageCenterDetial);
						} else {
							myCallBack.Fail("查询消息失败");
						}
					}
				});
	}

	public void deleteMessage(String LOG, int id, final MyCallBack myCallBack) {
		if (!NetWorkUtil.isNetworkConnected()) {
			myCallBack.Fail("请检查网络");
			return;
		}
		MediaType mediaType = MediaType.parse("application/json; charset=utf-8");
		// The JSON body is built by hand and sent with the DELETE instead of in the URL; for id 12
		// it reads {"id":12}.
		String json="{\"id\":"+id+"}";
		RequestBody body = RequestBody.create(mediaType,json);

		OkHttpUtils
				.delete()
				.url(Cons.baseUrl + "/message/pushinfo/")
				.requestBody(body)
				.tag(LOG).build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e, int id) {
				if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
					myCallBack.Fail("网络连接超时");
				} else {
					myCallBack.Fail("删除消息失败");
				}
			}

			@Override
			public void onResponse(String response, int id) {
				int flag = JSON.parseObject(response).getInteger("error_no");
				if (flag == 0||flag == 4) {
					myCallBack.Success("删除消息成功");
				} else {
					myCallBack.Fail("删除消息失败");
				}
			}
		});
	}

	/*
	设置消息已读的bean添加到本地
	 */
	public void insertOrReplaceNoReadFromSql(List<MessageReadStateBean> list, final MyCallBack myCallBack){
		MessageCenterReadUtil messageCenterReadUtil=new MessageCenterReadUtil(MyApplication.context);
		// The util returns a single boolean for the whole list, and that one value chooses between
		// Success and Fail.
		boolean isSuccess=messageCenterReadUtil.insertMultMessageCenterReadBean(list);
		if (isSuccess){
			myCallBack.Success("添加成功");
		}else {
			myCallBack.Fail("添加失败");
		}
	}


	public void getNoRead(final MyCallBack myCallBack) {
		MessageCenterReadUtil messageCenterReadUtil=new MessageCenterReadUtil(MyApplication.context);
		// Every stored read-state bean comes back in one Success call, because this method has no
		// Fail path.
		List<MessageReadStateBean> resultList=messageCenterReadUtil.queryAllMessageCenterReadBean();
		myCallBack.Success(resultList);
	}


}
