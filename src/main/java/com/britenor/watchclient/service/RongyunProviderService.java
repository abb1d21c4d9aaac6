/*
 * Connects the RongIM client and, on request, serves as its user-info provider, staying alive
 * after the connection attempt. onStartCommand registers this service with
 * RongIM.setUserInfoProvider when the start intent carries needSetProvider=true. It then uses the
 * cached MyApplication.token or fetches one from the server, with the same status test as the
 * connect-only service. getUserInfo answers RongIM in two steps: it returns null at once and
 * starts an HTTP lookup. The lookup's response then pushes a UserInfo with nickname and portrait
 * URI into RongIM through refreshUserInfoCache. No code in this service calls stopSelf.
 */
package com.britenor.watchclient.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.ChatToken;
import com.britenor.watchclient.bean.EquipmentInfo;
import com.britenor.watchclient.bean.User;
import com.britenor.watchclient.util.LogUtil;
import com.britenor.watchclient.util.NetWorkUtil;
import com.britenor.watchclient.util.NumberCheckUtil;
import com.britenor.watchclient.util.SharedPreferencesUtil;
import com.britenor.watchclient.util.common.Cons;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import okhttp3.Call;

/**
 * 融云连接的服务，可设置用户信息提供者
 */
public class RongyunProviderService extends Service implements RongIM.UserInfoProvider{
    public RongyunProviderService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }


    /**
     * Class name used as the OkHttp tag of the token request.
     */
    public String simpleName;
    /**
     * Set from the start intent on each start; a null intent, as in a restart after the process
     * was killed, counts as false.
     */
    private boolean needSetProvider;
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {


        needSetProvider = intent != null && intent.getBooleanExtra("needSetProvider",false);
        simpleName = getClass().getSimpleName();
        //设置 用户信息提供者
        if (needSetProvider){
            // Registers this instance, so getUserInfo below runs whenever RongIM needs a name or
            // portrait it lacks.
            RongIM.setUserInfoProvider(this, true);
        }

          //如果之前已经有token从网络获取的，直接进行融云连接
        if (!"".equals(MyApplication.token)){
            //如果融云已经在连接中，直接不连接
            if ((RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED || RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) && RongIM.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING){
                // There is no else branch: when already connected or connecting, nothing is done
                // and the service keeps running.
                connect(MyApplication.token);
            }
        }else if (NetWorkUtil.isNetworkConnected() && !("").equals(MyApplication.loginUserName)){
            OkHttpUtils.post().url(Cons.baseUrl+"/chat/getUserToken/").addParams("username", MyApplication.loginUserName).tag(simpleName).build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    // Failures are ignored; no token is stored and the service keeps running until
                    // a later start tries again.
                    if (e.toString().contains("java.net.SocketTimeoutException: connect timed out")){

                    }
                }

                @Override
                public void onResponse(String response, int id) {
                    int error_no = JSON.parseObject(response).getInteger("error_no");
                    // Codes 0 and 4 are both treated as carrying a token; other codes are silently
                    // dropped.
                    if (error_no == 0 || error_no == 4){
                        ChatToken chatToken  = JSON.parseObject(response, ChatToken.class);
                        // The fetched token is cached in memory and in "mToken" before connecting,
                        // so a later start uses it directly.
                        MyApplication.token = chatToken.getToken();
                        SharedPreferencesUtil.putValue(RongyunProviderService.this,"mToken",MyApplication.token);
                        if ((RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.DISCONNECTED || RongIM.getInstance().getCurrentConnectionStatus() == RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT) && RongIM.getInstance().getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTING){
                            connect(MyApplication.token);
                        }
                    }
                }
            });
        }


        return super.onStartCommand(intent, flags, startId);
    }


    /**
     * 连接融云
     * @param token 融云token
     */
    private void connect(String token) {

        if ("".equals(token)){
            return;
        }
        // Only the process named after the package connects; elsewhere this is a no-op.
        if (getApplicationInfo().packageName.equals(MyApplication.getCurProcessName(getApplicationContext()))) {
            // Callbacks log and reset isOrtherCLient, and a rejected token is cleared. Unlike the
            // connect-only service, none of them calls stopSelf.
            RongIM.connect(token, new RongIMClient.ConnectCallback() {


                @Override
                public void onTokenIncorrect() {
                    LogUtil.logE("融云连接失败\n" +
                            "1.  Token 是否过期，如果过期您需要向 App Server 重新请求一个新的 Token\n" +
                            "* 2.  token 对应的 appKey 和工程里设置的 appKey 是否一致");
                    MyApplication.isOrtherCLient = false;
                    // Clearing the rejected token makes the next start request a new one from the
                    // server.
                    MyApplication.token = "";
                    SharedPreferencesUtil.putValue(RongyunProviderService.this,"mToken","");
                }

                @Override
                public void onSuccess(String userid) {
                    // A successful connect sets the call video profile to 240P and enables the
                    // new-message and unread-count icons.
                    LogUtil.logE("融云连接成功");

                    //将音频和视频分辨率恢复为240P
                    RongCallClient.getInstance().setVideoProfile(RongCallCommon.CallVideoProfile.VIDEO_PROFILE_240P);
                    //显示 新消息图片
                    RongIM.getInstance().enableNewComingMessageIcon(true);
                    // 显示未读消息数目
                    RongIM.getInstance().enableUnreadMessageIcon(true);
                    MyApplication.isOrtherCLient = false;
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {
                    LogUtil.logE("融云连接出错    errorCode="+errorCode.getMessage());
                    MyApplication.isOrtherCLient = false;

                }
            });
        }
    }



    /**
     * Called by RongIM with a conversation member's ID, which is either a user's phone number or a
     * device IMEI.
     */
    @Override
    public UserInfo getUserInfo(String userId) {


        // Phone-number IDs are looked up as users by username; anything else is treated as a
        // device IMEI.
        if (NumberCheckUtil.isPhoneNum(userId)){

            // The ID is appended unencoded to the query string of the userInfo lookup.
            OkHttpUtils.get().url(Cons.baseUrl+"/usermanager/userInfo/?username="+userId).tag("info").build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    int error_nou = JSON.parseObject(response).getInteger("error_no");
                    // Only error_no 0 updates the cache; other codes and request errors leave
                    // RongIM without info for this ID.
                    if (error_nou == 0){
                         User user = JSON.parseObject(response, User.class);
                        String nickName = user.getNickname();
                        String path = user.getHead();

                        // The portrait URI is the base URL followed by the head path returned by
                        // the server, for example baseUrl + "/head/a.png".
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId,nickName,Uri.parse(Cons.baseUrl+path)));

                    }

                }
            });
        }else{
            // Device lookup by IMEI through the equipmentInfo endpoint.
            OkHttpUtils.get().url(Cons.baseUrl+"/equipmentsetting/equipmentInfo/?imei="+userId).tag("info").build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {

                }

                @Override
                public void onResponse(String response, int id) {
                    int error_no = JSON.parseObject(response).getInteger("error_no");
                    if (error_no == 0){
                        EquipmentInfo equipmentInfo = JSON.parseObject(response,EquipmentInfo.class);
                        String path = equipmentInfo.getHead();

                        // A device with no head path gets an empty URI instead of a bare base URL.
                        if (path == null || "".equals(path)){
                            // The cache entry is keyed by the IMEI the server returns, not by the
                            // userId that was passed in.
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(equipmentInfo.getImei(),equipmentInfo.getNickname(),Uri.parse("")));

                        }else{
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(equipmentInfo.getImei(),equipmentInfo.getNickname(),Uri.parse(Cons.baseUrl + equipmentInfo.getHead())));
                        }
                    }
                }
            });
        }


        // Returns null at once; the real info reaches RongIM only through refreshUserInfoCache in
        // the callbacks above.
        return null;
    }
}
