/*
 * Plain stand-in for RongCloud IMKit (native engine and RongCloud servers; cannot run here).
 * connect(token): an empty token gets onTokenIncorrect; any other connects: the status goes CONNECTING,
 * then on the main looper CONNECTED and onSuccess(userId). The user id is the part of the token before
 * the first ':' (the backend stand-in issues "<user>:<random>"), or the whole token. disconnect() sets
 * DISCONNECTED. setConnectionStatusListener's listener hears each status change on the main looper.
 * It plays RongCloud's kick of an older client: each connect registers this process's client id for the
 * token's user with the IM server (POST <server>/im/connect/ token, client; the server given by the system
 * property watchclient.imUrl, default the backend stand-in's http://127.0.0.1:8080), then asks once a second
 * whether it is still that user's newest client (GET <server>/im/online/?token=&client=). When another client
 * of the user has connected since, the status becomes KICKED_OFFLINE_BY_OTHER_CLIENT and it stops asking;
 * disconnect() stops asking too.
 * User infos and the UserInfoProvider are taken and dropped: nothing here shows user names or avatars.
 * Per conversation (type and target id) it keeps the text messages, received and sent, oldest first, and
 * the unread count: receiveMessage(type, targetId, text) is the stand-in's way to deliver one incoming
 * message (kept, unread count +1); sendMessage keeps a sent message (no one receives it here);
 * getHistoryMessages hands them back; getUnreadCount and clearMessagesUnreadStatus read and reset the count.
 * All of it lives in memory for the process.
 * startPrivateChat/startGroupChat open rong://<package>/conversation/<private|group>?targetId=&title=
 * as IMKit does.
 */
package io.rong.imkit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import com.alibaba.fastjson.JSON;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class RongIM {
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    private static final RongIM instance = new RongIM();
    private ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    private final Map<String, Integer> unread = new HashMap<>();
    private final Map<String, List<Message>> messages = new HashMap<>();
    private static final String client = UUID.randomUUID().toString();
    private static final OkHttpClient http = new OkHttpClient();
    private static final ScheduledExecutorService poller = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "im-stand-in");
        t.setDaemon(true);
        return t;
    });
    private static RongIMClient.ConnectionStatusListener listener;
    private ScheduledFuture<?> online;

    public static RongIM getInstance() {
        return instance;
    }

    public static RongIM connect(final String token, final RongIMClient.ConnectCallback callback) {
        if (token == null || token.isEmpty()) {
            post(new Runnable() {
                @Override
                public void run() {
                    callback.onTokenIncorrect();
                }
            });
            return instance;
        }
        instance.setStatus(ConnectionStatus.CONNECTING);
        instance.register(token);
        post(new Runnable() {
            @Override
            public void run() {
                instance.setStatus(ConnectionStatus.CONNECTED);
                int colon = token.indexOf(':');
                callback.onSuccess(colon < 0 ? token : token.substring(0, colon));
            }
        });
        return instance;
    }

    public static void setConnectionStatusListener(RongIMClient.ConnectionStatusListener listener) {
        RongIM.listener = listener;
    }

    /** Registers this client for the token's user, then asks once a second whether it is still the newest. */
    private synchronized void register(final String token) {
        if (online != null) online.cancel(false);
        final String url = System.getProperty("watchclient.imUrl", "http://127.0.0.1:8080");
        final boolean[] registered = {false};
        final ScheduledFuture<?>[] self = new ScheduledFuture<?>[1];
        self[0] = online = poller.scheduleWithFixedDelay(() -> {
            try {
                if (!registered[0]) {
                    http.newCall(new Request.Builder().url(url + "/im/connect/").post(new FormBody.Builder()
                            .add("token", token).add("client", client).build()).build()).execute().close();
                    registered[0] = true;
                    return;
                }
                HttpUrl ask = HttpUrl.parse(url + "/im/online/").newBuilder()
                        .addQueryParameter("token", token).addQueryParameter("client", client).build();
                String answer = http.newCall(new Request.Builder().url(ask).build()).execute().body().string();
                if (Boolean.FALSE.equals(JSON.parseObject(answer).getBoolean("newest"))) kicked(self[0]);
            } catch (Exception e) {
                // The IM server can't be reached now: ask again on the next round.
            }
        }, 0, 1, TimeUnit.SECONDS);
    }

    private synchronized void kicked(final ScheduledFuture<?> by) {
        by.cancel(false);
        post(() -> {
            synchronized (RongIM.this) {
                if (online != by) return;   // connected again or disconnected since
                online = null;
            }
            setStatus(ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        });
    }

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
    }

    public ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void disconnect() {
        synchronized (this) {
            if (online != null) online.cancel(false);
            online = null;
        }
        setStatus(ConnectionStatus.DISCONNECTED);
    }

    private void setStatus(ConnectionStatus status) {
        this.status = status;
        if (listener != null) listener.onChanged(status);
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
    }

    // The stand-in has no conversation-list icons to switch.
    public void enableNewComingMessageIcon(boolean enable) {
    }

    /**
     * Empty as well, while IMKit uses this to show or hide its unread-message icon in the
     * conversation screen.
     */
    public void enableUnreadMessageIcon(boolean enable) {
    }

    public void receiveMessage(Conversation.ConversationType type, String targetId, String text) {
        String key = type.getName() + "/" + targetId;
        Integer n = unread.get(key);
        unread.put(key, n == null ? 1 : n + 1);
        keep(key, new Message(Message.MessageDirection.RECEIVE, text));
    }

    public void sendMessage(Conversation.ConversationType type, String targetId, String text) {
        keep(type.getName() + "/" + targetId, new Message(Message.MessageDirection.SEND, text));
    }

    private void keep(String key, Message message) {
        if (!messages.containsKey(key)) messages.put(key, new ArrayList<Message>());
        messages.get(key).add(message);
    }

    /**
     * There is no paging here: every kept message comes back in one list, while RongCloud's call
     * takes an oldest message id and a count.
     */
    public void getHistoryMessages(Conversation.ConversationType type, String targetId, final RongIMClient.ResultCallback<List<Message>> callback) {
        List<Message> kept = messages.get(type.getName() + "/" + targetId);
        final List<Message> list = kept == null ? new ArrayList<Message>() : new ArrayList<>(kept);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(list);
            }
        });
    }

    public void getUnreadCount(Conversation.ConversationType type, String targetId, final RongIMClient.ResultCallback<Integer> callback) {
        final Integer n = unread.get(type.getName() + "/" + targetId);
        post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(n == null ? 0 : n);
            }
        });
    }

    public void clearMessagesUnreadStatus(Conversation.ConversationType type, String targetId, final RongIMClient.ResultCallback<Boolean> callback) {
        unread.remove(type.getName() + "/" + targetId);
        if (callback != null) post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(true);
            }
        });
    }

    public void startPrivateChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title);
    }

    public void startGroupChat(Context context, String targetId, String title) {
        startConversation(context, Conversation.ConversationType.GROUP, targetId, title);
    }

    private static void startConversation(Context context, Conversation.ConversationType type, String targetId, String title) {
        Uri uri = Uri.parse("rong://" + context.getPackageName()).buildUpon().appendPath("conversation")
                .appendPath(type.getName()).appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
