/*
 * Connects the RongIM client once and then stops itself. onStartCommand picks a token, either the
 * one held in MyApplication.token or one fetched by posting the login name to the
 * chat/getUserToken endpoint. A fetched token is kept in memory and saved under "mToken". connect
 * then calls RongIM.connect, but only in the process named after the package. The connect
 * callbacks reset MyApplication.isOrtherCLient and call stopSelf, as do the start branches that
 * find nothing to do. onBind throws, so the service can only be started, not bound.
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

/**
 * 融云连接的服务，连接后就停止
 */


public class RongyunConnectWithoutUserInfoService extends Service {

    public RongyunConnectWithoutUserInfoService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }


    /**
     * Class name of this service, used as the OkHttp tag of the token request and reset on each
     * start.
     */
    public String simpleName;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        simpleName = getClass().getSimpleName();

        // A token already held in MyApplication skips the server round trip. With no token, no
        // network or no login name, the service just stops.
        if (!"".equals(MyApplication.token)){
            //如果融云已经在连接中，直接不连接
            if ((RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED || RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) && RongIM.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING){
                // Connects only from a disconnected or kicked-offline state; any other status
                // means a session exists or is under way, so the service just stops.
                connect(MyApplication.token);
            }else {
                stopSelf();
            }
        }else if (NetWorkUtil.isNetworkConnected() && !("").equals(MyApplication.loginUserName)){
            //从服务器获取融云token
            OkHttpUtils.post().url(Cons.baseUrl+"/chat/getUserToken/").addParams("username", MyApplication.loginUserName).tag(simpleName).build().execute(new StringCallback() {
                // Any request failure, a connect timeout included, ends the service without a
                // token.
                @Override
                public void onError(Call call, Exception e, int id) {
                    if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")){

                    }
                    stopSelf();
                }

                @Override
                public void onResponse(String response, int id) {
                    // A response whose error_no is 0 or 4 is taken to carry a token; any other
                    // code stops the service.
                    int error_no = JSON.parseObject(response).getInteger("error_no");
                    if (error_no == 0 || error_no == 4){
                        ChatToken chatToken  = JSON.parseObject(response, ChatToken.class);
                        // Caching the token in MyApplication lets the next start skip the server
                        // and take the first branch of onStartCommand.
                        MyApplication.token = chatToken.getToken();
                        SharedPreferencesUtil.putValue(RongyunConnectWithoutUserInfoService.this,"mToken",MyApplication.token);
                        // Same status test as the cached-token branch, run again because the
                        // connection state may have changed while the request was pending.
                        if ((RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED || RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) && RongIM.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING){

                            connect(MyApplication.token);
                        }else {
                            stopSelf();
                        }
                    }else{
                        stopSelf();

                    }
                }
            });
        }else {
            stopSelf();
        }




        // The method returns before the network request or the connect callbacks finish, so the
        // service stays alive until one of them calls stopSelf.
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * An empty token returns at once without stopping the service.
     */
    private void connect(String token) {

        if ("".equals(token)){
            return;
        }
        // Runs only in the process whose name equals the package name; in any other process this
        // method does nothing and the service is not stopped.
        if (getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(getApplicationContext()))) {
            RongIM.connect(token, new RongIMClient.ConnectCallback() {


                @Override
                public void onTokenIncorrect() {
                    LogUtil.logE("融云连接失败\n" +
                            "1.  Token 是否过期，如果过期您需要向 App Server 重新请求一个新的 Token\n" +
                            "* 2.  token 对应的 appKey 和工程里设置的 appKey 是否一致");
                    // A rejected token is cleared from memory and from "mToken", so the next start
                    // falls through to the server request for a fresh one.
                    MyApplication.isOrtherCLient = false;
                    MyApplication.token = "";
                    SharedPreferencesUtil.putValue(RongyunConnectWithoutUserInfoService.this,"mToken","");
                    //将音频和视频分辨率恢复为240P
                    RongCallClient.getInstance().setVideoProfile(RongCallCommon.CallVideoProfile.VIDEO_PROFILE_240P);
                    stopSelf();
                }

                @Override
                public void onSuccess(String userid) {
                    // Once connected, the call video profile is reset to 240P and the new-message
                    // and unread-count icons are enabled before stopping.
                    LogUtil.logE("融云连接成功");

                    //将音频和视频分辨率恢复为240P
                    RongCallClient.getInstance().setVideoProfile(RongCallCommon.CallVideoProfile.VIDEO_PROFILE_240P);
                    //显示 新消息图片
                    RongIM.getInstance().enableNewComingMessageIcon(true);
                    // 显示未读消息数目
                    RongIM.getInstance().enableUnreadMessageIcon(true);
                    MyApplication.isOrtherCLient = false;
                    stopSelf();
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    // Other connect errors are only logged. The token is kept, so the next start
                    // retries it without asking the server.
                    LogUtil.logE("融云连接出错    errorCode="+errorCode.getMessage());
                    MyApplication.isOrtherCLient = false;
                    stopSelf();

                }
            });
        }
    }

}
