/*
 * Fetches the signed-in user's profile and the app's update information over HTTP for a settings
 * screen, and reports each outcome asynchronously through MyCallBack: Success carries a parsed
 * bean and Fail carries a user-facing message. Both methods check connectivity first and return
 * without sending anything when offline. Otherwise they send a request tagged with the
 * caller-supplied name and turn transport errors and non-zero status fields into failure messages.
 */
package com.britenor.watchclient.model.fragment;

import com.alibaba.fastjson.JSON;
import com.britenor.watchclient.bean.AppUpdateInfo;
import com.britenor.watchclient.bean.User;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.util.common.Cons;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

public class SettingFragmentModel {

    /**
     * Sends a GET with the login user as the username query value. When error_no is 0 the whole
     * response body is bound to User, so the bean's fields must match the top-level JSON keys.
     */
    public void getUserInfo(String simpleName, String loginUser, final MyCallBack myCallBack) {
        if (!NetWorkUtil.isNetworkConnected()) {//没有网络
            myCallBack.Fail("请检查网络");
            return;
        }

        OkHttpUtils
                .get()
                .url(Cons.baseUrl + "/usermanager/userInfo/" + "?username=" + loginUser)
                .tag(simpleName)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Connect timeouts are recognised only by the exception's text: a
                        // SocketTimeoutException with message "connect timed out" prints exactly
                        // this string, while a timeout with any other message falls to the generic
                        // failure.
                        if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                            myCallBack.Fail("网络连接超时");
                        } else {
                            myCallBack.Fail("获取用户信息失败");
                        }
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        int error_no = JSON.parseObject(response).getInteger("error_no");
                        if (error_no == 0) {//成功
                            User user = JSON.parseObject(response, User.class);
                            myCallBack.Success(user);
                        }  else {//失败
                            myCallBack.Fail("获取用户信息失败");
                        }
                    }
                });
    }

    public void getAppUpdateInfo(String simpleName, final MyCallBack myCallBack) {
        if (!NetWorkUtil.isNetworkConnected()) {//没有网络
            myCallBack.Fail("请检查网络");
            return;
        }

        OkHttpUtils
                .post()
                .url(Cons.appUpdateUrl)
                .addParams("_api_key", "YOUR_PGYER_API_KEY")
                .addParams("appKey", "YOUR_PGYER_APP_KEY")
                .tag(simpleName)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                            myCallBack.Fail("网络连接超时");
                        } else {
                            myCallBack.Fail("获取版本更新信息失败");
                        }
                    }
                    @Override
                    public void onResponse(String response, int id) {
                        // Unlike the user endpoints, this service reports success in a field named
                        // code, so error_no is not read here.
                        int code = JSON.parseObject(response).getInteger("code");
                        if (code == 0) {//成功
                            AppUpdateInfo appUpdateInfo = JSON.parseObject(response, AppUpdateInfo.class);
                            myCallBack.Success(appUpdateInfo);
                        }  else {//失败
                            myCallBack.Fail("获取版本更新信息失败");
                        }
                    }
                });
    }

}
