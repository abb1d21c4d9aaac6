/*
 * Plain stand-in for RongCloud IMKit (native engine and RongCloud servers; cannot run here).
 * connect(token): an empty token gets onTokenIncorrect; any other connects: the status goes CONNECTING,
 * then on the main looper CONNECTED and onSuccess(userId). The user id is the part of the token before
 * the first ':' (the backend stand-in issues "<user>:<random>"), or the whole token. disconnect() sets
 * DISCONNECTED.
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

public class RongIM {
    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    private static final RongIM instance = new RongIM();
    private ConnectionStatus status = ConnectionStatus.DISCONNECTED;
    private final Map<String, Integer> unread = new HashMap<>();
    private final Map<String, List<Message>> messages = new HashMap<>();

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

    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
    }

    public ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    public void disconnect() {
        setStatus(ConnectionStatus.DISCONNECTED);
    }

    private void setStatus(ConnectionStatus status) {
        this.status = status;
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
    }

    // The stand-in has no conversation-list icons to switch.
    public void enableNewComingMessageIcon(boolean enable) {
    }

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
