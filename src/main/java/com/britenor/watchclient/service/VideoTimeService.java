/*
 * Fetches the remaining video-call minutes for MyApplication.currentImei and stores them in
 * MyApplication.allMinute, or -1 when the lookup fails. getMinutes counts attempts in the shared
 * field time and calls itself again from onError. As a result, a run of failures makes at most
 * three requests before the service stops. A successful reply can also send a refresh broadcast to
 * the minutes screen. onDestroy cancels every request tagged "VideoTimeService".
 */
package com.britenor.watchclient.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alibaba.fastjson.JSON;
import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.RemainderMinutes;
import com.britenor.watchclient.ui.activity.equipment.RemainderMinutesActivity;
import com.britenor.watchclient.util.LogUtil;
import com.britenor.watchclient.util.common.Cons;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import okhttp3.Call;

/**
 * 获取当前设备视频通话的剩余分钟数，失败时最多请求3次
 */


public class VideoTimeService extends Service {
    public VideoTimeService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }


    /**
     * Taken from the start intent; a null intent counts as false, so no broadcast is sent.
     */
    private boolean needSendBroadCastReceiver;
    /**
     * Start ID of the latest start, captured by each request so its stopSelf(startId) refers to
     * the start that issued it.
     */
    private int startId;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.startId = startId;
        needSendBroadCastReceiver = intent != null && intent.getBooleanExtra("needSendBroadCastReceiver",false);
        getMinutes();


        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Attempt counter shared across starts: getMinutes raises it, a response resets it to 0, and
     * so does giving up after errors.
     */
    private int time;
    private void getMinutes() {
        // Worked trace: first call makes time 1, an error retries at 2, another retries at 3, and
        // a third error fails the time < 3 test, so it resets and stops after three requests.
        time++;
        // stopSelf(startId) stops only if no later start came meanwhile, so its request is not cancelled.
        final int startId = this.startId;
        OkHttpUtils.get().url(Cons.baseUrl + "/chat/videochatminutes/?imei="+MyApplication.currentImei)
                .tag("VideoTimeService")
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Marks the minutes as unknown while retrying, so readers never see a
                        // stale count after a failure.
                        MyApplication.allMinute = -1;


                        if( time < 3)
                        {
                            getMinutes();
                        }
                        else
                        {
                            // Reset before stopping so the next start gets a fresh three attempts.
                            time = 0;
                            stopSelf(startId);
                        }
                    }

                    @Override
                    public void onResponse(String response, int id) {

                        time = 0;
                        int error_no = JSON.parseObject(response).getInteger("error_no");
                        if (error_no == 0){
                            final RemainderMinutes remainderMinutes = JSON.parseObject(response, RemainderMinutes.class);
                            // Minutes come from data.canuse_minutes in the response.
                            MyApplication.allMinute = remainderMinutes.getData().getCanuse_minutes();
                            LogUtil.logE("allMinute="+ MyApplication.allMinute);

                            // The broadcast goes out only when the caller asked for it and the
                            // minutes screen is the current activity.
                            if (needSendBroadCastReceiver  && MyApplication.currentActivity instanceof RemainderMinutesActivity) {
                                Intent intent = new Intent("ACTION_RECEIVER_REFRESHVIDEOMINUTES");
                                sendBroadcast(intent);
                            }

                        }else{
                            // A nonzero error_no is stored as -1, the same as a network failure,
                            // and is not retried.
                            MyApplication.allMinute = -1;

                        }

                        // Stops only if no newer start has arrived; otherwise the service stays
                        // alive for that start's request.
                        stopSelf(startId);
                    }
                });
    }


    @Override
    public void onDestroy() {
        // Drops any request still pending when the service is destroyed, so no callback writes
        // allMinute afterwards.
        OkHttpUtils.getInstance().cancelTag("VideoTimeService");
        super.onDestroy();
    }
}
