/*
 * Plain stand-in for the JPush push service, which needs JPush's servers and native code and cannot
 * run here. It keeps the alias last set; alias() reads it back. Once an alias is set it asks the push
 * server, once a second, for the custom messages held for that alias (GET <server>/jpush/messages/?alias=,
 * the server given by the system property watchclient.pushUrl, default the backend stand-in's
 * http://127.0.0.1:8080) and broadcasts each within the app as the SDK does: ACTION_MESSAGE_RECEIVED,
 * in the app's category, with EXTRA_MESSAGE and EXTRA_CONTENT_TYPE.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class JPushInterface {
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_CONTENT_TYPE = "cn.jpush.android.CONTENT_TYPE";
    private static final OkHttpClient http = new OkHttpClient();
    private static String alias;
    private static Context context;
    private static ScheduledExecutorService poller;

    /**
     * The sequence is ignored and no alias result is reported, unlike JPush, which passes it back
     * through JPushMessageReceiver.onAliasOperatorResult.
     */
    public static synchronized void setAlias(Context context, int sequence, String alias) {
        JPushInterface.context = context.getApplicationContext();
        JPushInterface.alias = alias;
        if (poller == null) {
            poller = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "push-stand-in");
                t.setDaemon(true);
                return t;
            });
            poller.scheduleWithFixedDelay(JPushInterface::fetch, 0, 1, TimeUnit.SECONDS);
        }
    }

    /**
     * JPush has no such method; this stub returns the alias last set, or null before any setAlias.
     */
    public static synchronized String alias() {
        return alias;
    }

    private static void fetch() {
        final Context app;
        String to;
        synchronized (JPushInterface.class) {
            app = context;
            to = alias;
        }
        try {
            HttpUrl url = HttpUrl.parse(System.getProperty("watchclient.pushUrl", "http://127.0.0.1:8080") + "/jpush/messages/")
                    .newBuilder().addQueryParameter("alias", to).build();
            JSONArray held = JSON.parseObject(http.newCall(new Request.Builder().url(url).build()).execute().body().string()).getJSONArray("data");
            for (int i = 0; i < held.size(); i++) {
                final Intent intent = new Intent(ACTION_MESSAGE_RECEIVED).addCategory(app.getPackageName()).setPackage(app.getPackageName())
                        .putExtra(EXTRA_MESSAGE, held.getJSONObject(i).getString("message"))
                        .putExtra(EXTRA_CONTENT_TYPE, held.getJSONObject(i).getString("content_type"));
                new Handler(Looper.getMainLooper()).post(() -> app.sendBroadcast(intent));
            }
        } catch (Exception e) {
            // The push server can't be reached now: ask again on the next round.
        }
    }
}
