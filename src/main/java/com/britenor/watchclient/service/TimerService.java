package com.britenor.watchclient.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.britenor.watchclient.app.MyApplication;

/**
 * 验证码倒计时: 每秒广播剩余秒数, 结束后广播 ACTION_RECEIVER_TIME_END
 */
public class TimerService extends Service {
    private Handler handler = new Handler(Looper.getMainLooper());
    private long time;

    private Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (time <= 0) {
                send(new Intent("ACTION_RECEIVER_TIME_END"));
                stopSelf();
                return;
            }
            send(new Intent("ACTION_RECEIVER_TIME_RUNNING").putExtra("time", time / 1000 + ""));
            time -= 1000;
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        time = MyApplication.codeTime;
        handler.removeCallbacks(tick);
        handler.post(tick);
        return START_NOT_STICKY;
    }

    private void send(Intent intent) {
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(tick);
        super.onDestroy();
    }
}
