package com.britenor.watchclient.service.download;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.britenor.watchclient.R;
import com.britenor.watchclient.util.ToastUtil;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

/**
 * 下载新版本安装包, 下载完成后打开安装界面
 */
public class DownloadService extends Service {
    private DownloadBinder downloadBinder = new DownloadBinder();
    private Handler handler = new Handler(Looper.getMainLooper());

    public class DownloadBinder extends Binder {
        public void startDownload(String url) {
            ToastUtil.getShortToast(DownloadService.this, "开始下载...");
            File dir = getExternalFilesDir(null) != null ? getExternalFilesDir(null) : getFilesDir();
            final File file = new File(dir, getString(R.string.app_name) + ".apk");
            new OkHttpClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    finish("下载失败", null);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            throw new IOException("HTTP " + response.code());
                        }
                        BufferedSink sink = Okio.buffer(Okio.sink(file));
                        sink.writeAll(response.body().source());
                        sink.close();
                        finish("下载完成", file);
                    } catch (IOException e) {
                        finish("下载失败", null);
                    } finally {
                        response.close();
                    }
                }
            });
        }
    }

    private void finish(final String text, final File apk) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastUtil.getShortToast(DownloadService.this, text);
                if (apk != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(intent);
                    } catch (RuntimeException e) {
                        ToastUtil.getShortToast(DownloadService.this, "无法打开安装界面");
                    }
                }
                stopSelf();
            }
        });
    }

    @Override
    public IBinder onBind(Intent intent) {
        return downloadBinder;
    }
}
