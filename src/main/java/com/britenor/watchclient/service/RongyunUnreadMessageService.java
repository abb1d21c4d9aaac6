package com.britenor.watchclient.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import com.britenor.watchclient.app.MyApplication;
import com.britenor.watchclient.bean.UnRead;
import com.britenor.watchclient.bean.WechatGroupInfo;
import com.britenor.watchclient.model.equipment.ChatModel;
import com.britenor.watchclient.util.MyCallBack;
import com.britenor.watchclient.util.db.UnReadUtil;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

/**
 * 查询当前设备单聊和家庭群聊的未读数, 保存并通知首页和微聊列表刷新;
 * 家庭群id与微聊列表一样从服务器查询
 */
public class RongyunUnreadMessageService extends Service {
    private int pending;
    private int total;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new ChatModel().selectGroup("RongyunUnreadMessageService", MyApplication.currentImei, new MyCallBack() {
            @Override
            public void Success(Object o) {
                WechatGroupInfo wechatGroupInfo = (WechatGroupInfo) o;
                MyApplication.groupId = wechatGroupInfo.getData().size() == 0 ? "" : wechatGroupInfo.getData().get(0).getGroupid();
                count();
            }

            @Override
            public void Fail(String s) {
                count();
            }
        });
        return START_NOT_STICKY;
    }

    private void count() {
        total = 0;
        String imei = MyApplication.currentImei;
        String groupId = MyApplication.groupId;
        pending = (TextUtils.isEmpty(imei) ? 0 : 1) + (TextUtils.isEmpty(groupId) ? 0 : 1);
        if (pending == 0) {
            finish();
        }
        if (!TextUtils.isEmpty(imei)) {
            getUnreadCount(Conversation.ConversationType.PRIVATE, imei);
        }
        if (!TextUtils.isEmpty(groupId)) {
            getUnreadCount(Conversation.ConversationType.GROUP, groupId);
        }
    }

    private void getUnreadCount(Conversation.ConversationType type, final String targetId) {
        RongIM.getInstance().getUnreadCount(type, targetId, new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                int n = count == null ? 0 : count;
                MyApplication.unReadMap.put(targetId, n);
                UnRead unRead = new UnRead();
                unRead.setTargetId(targetId);
                unRead.setCount(n);
                new UnReadUtil(RongyunUnreadMessageService.this).insertOrReplace(unRead);
                total += n;
                if (--pending == 0) {
                    finish();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (--pending == 0) {
                    finish();
                }
            }
        });
    }

    private void finish() {
        MyApplication.unReadMessageCount = total;
        Intent intent = new Intent("ACTION_RECEIVER_HAS_UNREADMESSAGECOUNT_CHANGE");
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
        Intent intent2 = new Intent("ACTION_RECEIVER_REFRESH_RONGMESSAGE_LIST");
        intent2.setPackage(getPackageName());
        sendBroadcast(intent2);
        stopSelf();
    }
}
