/*
 * Reloads the name and portrait for one ID and pushes them into RongIM's user-info cache, then
 * stops. The ID comes from the "userId" extra. A phone-number ID is fetched from the user
 * endpoint; any other ID is treated as a device IMEI and fetched from the equipment endpoint. The
 * device branch also records the head path under "equipmentHeadPath" in shared preferences. Each
 * branch ends with stopSelf, including a missing ID and request errors.
 */
package com.britenor.watchclient.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.britenor.watchclient.bean.EquipmentInfo;
import com.britenor.watchclient.bean.User;
import com.britenor.watchclient.util.NumberCheckUtil;
import com.britenor.watchclient.util.SharedPreferencesUtil;
import com.britenor.watchclient.util.common.Cons;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import okhttp3.Call;

/**
 * 重新获取用户或设备的名称和头像，并刷新融云的用户信息缓存
 */


public class RongyunRefreshUserService extends Service {
    public RongyunRefreshUserService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A null intent, as in a restart by the system, is handled like a missing ID.
        final String userId = intent == null ? null : intent.getStringExtra("userId");

        // Nothing to look up for a null or empty ID, so the service stops at once.
        if (userId == null || userId.equals("")) {
            stopSelf();
        }else if (NumberCheckUtil.isPhoneNum(userId)){
            // Phone-number IDs use the userInfo endpoint; the ID goes into the query string as is.
            OkHttpUtils.get().url(Cons.baseUrl+"/usermanager/userInfo/?username="+userId).tag("info").build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    stopSelf();
                }

                @Override
                public void onResponse(String response, int id) {
                    // Only error_no 0 refreshes the cache, but the service stops whatever the
                    // code.
                    int error_nou = JSON.parseObject(response).getInteger("error_no");
                    if (error_nou == 0){
                        User user = JSON.parseObject(response, User.class);
                        String nickName = user.getNickname();
                        String path = user.getHead();

                        // Portrait URI is baseUrl plus the returned head path; the cache key is
                        // the ID that was passed in.
                        RongIM.getInstance().refreshUserInfoCache(new UserInfo(userId,nickName,Uri.parse(Cons.baseUrl+path)));
                    }
                    stopSelf();
                }
            });
        }else{
            // Non-phone IDs are looked up as devices by IMEI.
            OkHttpUtils.get().url(Cons.baseUrl+"/equipmentsetting/equipmentInfo/?imei="+userId).tag("info").build().execute(new StringCallback() {
                @Override
                public void onError(Call call, Exception e, int id) {
                    stopSelf();
                }

                @Override
                public void onResponse(String response, int id) {
                    int error_no = JSON.parseObject(response).getInteger("error_no");
                    if (error_no == 0){
                        EquipmentInfo equipmentInfo = JSON.parseObject(response,EquipmentInfo.class);
                        String path = equipmentInfo.getHead();

                        // An empty or missing head path yields an empty portrait URI rather than a
                        // bare base URL.
                        if (path == null || "".equals(path)){
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(equipmentInfo.getImei(),equipmentInfo.getNickname(),Uri.parse("")));
                        }else{
                            RongIM.getInstance().refreshUserInfoCache(new UserInfo(equipmentInfo.getImei(),equipmentInfo.getNickname(),Uri.parse(Cons.baseUrl + equipmentInfo.getHead())));
                        }
                        String equipmentHeadPath= SharedPreferencesUtil.getValue(RongyunRefreshUserService.this,"equipmentHeadPath","");
                        // Writes only when the stored path differs from the new one: with "/a.png"
                        // stored and "/a.png" returned nothing is written, while "/b.png" replaces
                        // it.
                        if(equipmentHeadPath.equals("")||!equipmentHeadPath.equals(path)){
                            SharedPreferencesUtil.putValue(RongyunRefreshUserService.this,"equipmentHeadPath",path);
                        }

                    }
                    stopSelf();

                }
            });
        }




        // The request completes later, so the service is stopped from its callbacks rather than
        // here.
        return super.onStartCommand(intent, flags, startId);
    }
}
