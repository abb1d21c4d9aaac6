package com.britenor.watchclient.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.britenor.watchclient.bean.AppUpdateInfo;
import com.britenor.watchclient.model.fragment.SettingFragmentModel;
import com.britenor.watchclient.util.LogUtil;
import com.britenor.watchclient.util.MyCallBack;
import com.zhy.http.okhttp.OkHttpUtils;

/**
 * 查询版本更新信息, 由 BaseActivity 比较版本并提示
 */
public class CheckAppVersionService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new SettingFragmentModel().getAppUpdateInfo("CheckAppVersionService", new MyCallBack() {
            @Override
            public void Success(Object o) {
                Intent intent = new Intent("ACTION_RECEIVER_APP_UPDATE");
                intent.putExtra("appUpdateInfo", (AppUpdateInfo) o);
                intent.setPackage(getPackageName());
                sendBroadcast(intent);
                stopSelf();
            }

            @Override
            public void Fail(String s) {
                LogUtil.logE(s);
                stopSelf();
            }
        });
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        OkHttpUtils.getInstance().cancelTag("CheckAppVersionService");
        super.onDestroy();
    }
}
