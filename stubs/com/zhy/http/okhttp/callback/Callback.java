/*
 * Working replacement for okhttputils' Callback, not served by any registry: the body is parsed on
 * okhttp's thread, onResponse/onError run on the main looper.
 */
package com.zhy.http.okhttp.callback;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Unlike okhttputils' Callback, there are no onBefore, onAfter or inProgress hooks here.
 */
public abstract class Callback<T> {
    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
