/*
 * Connects the RongIM client and, once it is connected, refreshes RongIM's cached profile for the
 * logged-in user from the server. The token comes from MyApplication or, when that is empty, from
 * the token endpoint. connect runs only from the disconnected or kicked-offline states. On success
 * getUserInfo is posted to the UI thread; it fetches the user record and, when a head image path
 * is present, stores it and pushes a UserInfo with the login name, the saved nick name and the
 * full image URL into RongIM's cache. All HTTP calls share one tag, which onDestroy cancels.
 */
package com.britenor.watchclient.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.ChatToken;
import com.britenor.watchclient.bean.User;
import com.britenor.watchclient.util.LogUtil;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.util.SharedPreferencesUtil;
import com.britenor.watchclient.util.ToastUtil;
import com.britenor.watchclient.util.UiUtils;
import com.britenor.watchclient.util.common.Cons;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import okhttp3.Call;

public class RongyunConnectService extends Service {

    /**
     * Set at each start to the class's simple name and used as the tag for both the token and the
     * user-info requests, so onDestroy can cancel whichever one is pending.
     */
    public String simpleName;

    @Override
    public IBinder onBind(Intent intent) {
        // TODO: Return the communication channel to the service.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        simpleName = getClass().getSimpleName();
        // With a cached token the HTTP step is skipped and only the connection status decides
        // whether to connect.
        if (!"".equals(MyApplication.token)) {
            // Only DISCONNECTED or KICKED_OFFLINE_BY_OTHER_CLIENT leads to a connect; any other
            // state stops the service, so the profile refresh is then skipped as well.
            if ((RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED
                    || RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) &&
                    RongIM.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING) {
                connect(MyApplication.token);
            }else{
                stopSelf();
            }
        } else {
            // A token request needs both a network and a logged-in user name; otherwise the
            // service stops at once.
            if (NetWorkUtil.isNetworkConnected() && !"".equals(MyApplication.loginUserName)) {
                OkHttpUtils
                        .post()
                        .url(Cons.baseUrl + "/chat/getUserToken/")
                        .addParams("username", MyApplication.loginUserName)
                        .tag(simpleName)
                        .build()
                        .execute(new StringCallback() {
                            @Override
                            public void onError(Call call, Exception e, int id) {
                                if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                                }
                                RongyunConnectService.this.stopSelf();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                int error_no = JSON.parseObject(response).getInteger("error_no");
                                // Codes 0 and 4 are both taken as a response carrying a token; any
                                // other code stops the service.
                                if (error_no == 0 || error_no == 4) {
                                    ChatToken chatToken = JSON.parseObject(response, ChatToken.class);
                                    MyApplication.token = chatToken.getToken();
                                    // The token is kept in preferences under mToken as well as in
                                    // MyApplication.token.
                                    SharedPreferencesUtil.putValue(RongyunConnectService.this, "mToken", MyApplication.token);
                                    // The status is checked again because it may have changed
                                    // while the token request was pending.
                                    if ((RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED
                                            || RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) &&
                                            RongIM.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING) {
                                        connect(MyApplication.token);
                                    } else {
                                        RongyunConnectService.this.stopSelf();
                                    }
                                } else {
                                    RongyunConnectService.this.stopSelf();
                                }
                            }
                        });
            } else {
                stopSelf();
            }
        }
        return super.onStartCommand(intent, flags, startId);
    }

    //连接融云
    private void connect(String token) {

        if (!"".equals(token)) {
            // Only the process named after the package connects; in any other process, or with an
            // empty token, this returns without calling stopSelf.
            if (getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(getApplicationContext()))) {

                RongIM.connect(token, new RongIMClient.ConnectCallback() {

                    /**
                     * Token 错误
                     */
                    @Override
                    public void onTokenIncorrect() {
                        LogUtil.logE("融云连接失败\n" + "1.  Token 是否过期，如果过期您需要向 App Server 重新请求一个新的 Token\n" +
                                "* 2.  token 对应的 appKey 和工程里设置的 appKey 是否一致");
                        MyApplication.isOrtherCLient = false;
                        // Clearing the token in memory and in preferences makes the next start
                        // fetch a new one.
                        MyApplication.token = "";
                        SharedPreferencesUtil.putValue(RongyunConnectService.this, "mToken", "");
                        RongyunConnectService.this.stopSelf();
                    }

                    /**
                     * 连接融云成功
                     * @param userid 当前 token 对应的用户 id
                     */
                    @Override
                    public void onSuccess(String userid) {
                        LogUtil.logE("融云连接成功");
                        RongCallClient.getInstance().setVideoProfile(RongCallCommon.CallVideoProfile.VIDEO_PROFILE_240P);

                        MyApplication.isOrtherCLient = false;
                        // Success does not stop the service here; getUserInfo runs on the UI
                        // thread and its own paths call stopSelf once the profile request
                        // finishes.
                        UiUtils.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getUserInfo();
                            }
                        });

                    }

                    /**
                     * 连接融云失败
                     * @param errorCode 错误码
                     */
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        LogUtil.logE("融云连接出错    errorCode=" + errorCode.getMessage());
                        MyApplication.isOrtherCLient = false;
                        RongyunConnectService.this.stopSelf();
                    }
                });
            }
        }
    }

    private void getUserInfo() {
        // Without a network the profile refresh is skipped with a toast and the service stops.
        if (!NetWorkUtil.isNetworkConnected()) {
            ToastUtil.getShortToast(RongyunConnectService.this, "请检查网络");
            RongyunConnectService.this.stopSelf();
        } else {
            OkHttpUtils
                    .get()
                    .url(Cons.baseUrl + "/usermanager/userInfo/?" + "username=" + Uri.encode(MyApplication.loginUserName))
                    .tag(simpleName)
                    .build()
                    .execute(new StringCallback() {
                        @Override
                        public void onError(Call call, Exception e, int id) {
                            if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")) {
                                ToastUtil.getShortToast(RongyunConnectService.this, "网络连接超时");
                            } else if (e.toString().contains("java.io.IOException: Canceled")) {
                                LogUtil.logE("获取用户信息请求被取消");
                            } else {
                                ToastUtil.getShortToast(RongyunConnectService.this, "获取用户信息失败");
                            }
                            // Every failure ends the service, including timeouts and
                            // cancellations.
                            RongyunConnectService.this.stopSelf();
                        }

                        @Override
                        public void onResponse(String response, int id) {
                            // A non-zero error_no changes nothing and goes straight to stopSelf
                            // below.
                            int error_no = JSON.parseObject(response).getInteger("error_no");
                            if (error_no == 0) {
                                User user = JSON.parseObject(response, User.class);
                                if (user != null) {
                                    String headPath = user.getHead();
                                    // A missing or empty head path leaves both preferences and the
                                    // RongIM cache unchanged.
                                    if (headPath != null && !"".equals(headPath)) {
                                        SharedPreferencesUtil.putValue(RongyunConnectService.this, "firstChat", false);
                                        SharedPreferencesUtil.putValue(RongyunConnectService.this, "headPath", headPath);
                                        // The saved headPath stays as the server returned it; only
                                        // the copy given to RongIM gets the Cons.baseUrl prefix,
                                        // so "/x.png" becomes Cons.baseUrl + "/x.png".
                                        headPath = Cons.baseUrl + headPath;
                                        // The nick name is read from preferences, where
                                        // LoginService stores it after a successful login; an
                                        // absent value gives an empty name.
                                        String nickName = SharedPreferencesUtil.getValue(RongyunConnectService.this, "nickName", "");
                                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(MyApplication.loginUserName, nickName, Uri.parse(headPath)));
                                    }
                                }
                            }
                            // Reached after every response, so one successful connection leads to
                            // exactly one profile refresh before the service stops.
                            RongyunConnectService.this.stopSelf();
                        }
                    });
        }
    }

    @Override
    public void onDestroy() {
        // Cancelling by the shared tag drops whichever token or profile request is still pending;
        // the profile request's error callback then reports it as cancelled.
        OkHttpUtils.getInstance().cancelTag(simpleName);
        super.onDestroy();
    }
}
