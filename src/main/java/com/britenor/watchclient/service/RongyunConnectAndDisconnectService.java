/*
 * Gets a chat token if needed, connects the RongIM client once to apply settings, then disconnects
 * it again and stops. onStartCommand uses the token cached in MyApplication when one is present.
 * Otherwise, when there is a network and a known user name, it posts to the token endpoint, stores
 * the returned token in MyApplication and in preferences, and carries on the same way. connect is
 * tried only when the client is disconnected or was kicked offline by another client. Unlike
 * RongyunConnectOnlyService, the success callback calls disconnect right after enabling the
 * message icons.
 */
package com.britenor.watchclient.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.ChatToken;
import com.britenor.watchclient.util.LogUtil;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.util.SharedPreferencesUtil;
import com.britenor.watchclient.util.common.Cons;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;

import okhttp3.Call;

public class RongyunConnectAndDisconnectService extends Service {
    private String mToken = "";
    /**
     * Set to the class's simple name at each start and used as the tag of the token request.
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
        // An empty token means none has been fetched yet, or the last one was cleared by
        // onTokenIncorrect, so a new one is requested in the else branch.
        if (!"".equals(MyApplication.token)) {
            // A connect call is made only from DISCONNECTED or KICKED_OFFLINE_BY_OTHER_CLIENT; any
            // other state, such as already connected, ends the service without doing anything.
            if ((RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED
                    || RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) &&
                    RongIM.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING) {
                connect(MyApplication.token);
            } else {
                stopSelf();
            }
        } else {
            // The token request needs both a network and a logged-in user name; without either one
            // the service stops at once.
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
                                RongyunConnectAndDisconnectService.this.stopSelf();
                            }

                            @Override
                            public void onResponse(String response, int id) {
                                // Codes 0 and 4 are both treated as carrying a usable token; any
                                // other code stops the service without connecting.
                                int error_no = JSON.parseObject(response).getInteger("error_no");
                                if (error_no == 0 || error_no == 4) {
                                    ChatToken chatToken = JSON.parseObject(response, ChatToken.class);
                                    MyApplication.token = chatToken.getToken();
                                    // The token is saved under mToken, the same key LoginService
                                    // clears when a different account logs in.
                                    SharedPreferencesUtil.putValue(RongyunConnectAndDisconnectService.this, "mToken", MyApplication.token);
                                    // The status is checked again because it may have changed
                                    // while the HTTP request was pending.
                                    if ((RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED
                                            || RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) &&
                                            RongIM.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING) {
                                        connect(MyApplication.token);
                                    } else {
                                        RongyunConnectAndDisconnectService.this.stopSelf();
                                    }
                                } else {
                                    RongyunConnectAndDisconnectService.this.stopSelf();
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
            // Connecting only in the process whose name equals the package name keeps other
            // processes of the app from opening a connection. In those processes, or with an empty
            // token, connect returns without calling stopSelf.
            if (getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(getApplicationContext()))) {

                RongIM.connect(token, new RongIMClient.ConnectCallback() {

                    /**
                     * Token 错误
                     */
                    @Override
                    public void onTokenIncorrect() {
                        LogUtil.logE("融云连接失败\n" + "1.  Token 是否过期，如果过期您需要向 App Server 重新请求一个新的 Token\n" +
                                "* 2.  token 对应的 appKey 和工程里设置的 appKey 是否一致");
                        // The token is cleared in memory and in preferences, so the next start
                        // fetches a fresh one instead of retrying the rejected value.
                        MyApplication.isOrtherCLient = false;
                        MyApplication.token = "";
                        SharedPreferencesUtil.putValue(RongyunConnectAndDisconnectService.this, "mToken", "");

                        // The video profile is applied here as well as on success.
                        RongCallClient.getInstance().setVideoProfile(RongCallCommon.CallVideoProfile.VIDEO_PROFILE_240P);
                        RongyunConnectAndDisconnectService.this.stopSelf();
                    }

                    /**
                     * 连接融云成功
                     * @param userid 当前 token 对应的用户 id
                     */
                    @Override
                    public void onSuccess(String userid) {
                        LogUtil.logE("融云连接成功");
                        RongCallClient.getInstance().setVideoProfile(RongCallCommon.CallVideoProfile.VIDEO_PROFILE_240P);
                        RongIM.getInstance().enableNewComingMessageIcon(true);
                        RongIM.getInstance().enableUnreadMessageIcon(true);
                        // The connection is closed right after the icon settings are applied, so
                        // this service leaves the client disconnected.
                        RongIM.getInstance().disconnect();
                        MyApplication.isOrtherCLient = false;
                        RongyunConnectAndDisconnectService.this.stopSelf();
                    }

                    /**
                     * 连接融云失败
                     * @param errorCode 错误码
                     */
                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        LogUtil.logE("融云连接出错    errorCode=" + errorCode.getMessage());
                        // isOrtherCLient is reset to false in every outcome of the connect
                        // attempt.
                        MyApplication.isOrtherCLient = false;
                        RongyunConnectAndDisconnectService.this.stopSelf();
                    }
                });
            }
        }
    }
}
