/*
 * Working replacement for hongyang's okhttputils (com.zhy:okhttputils), not served by any registry:
 * the builders the app chains (get/post/put/delete, url, addParams, tag, requestBody, build) on the
 * served okhttp3. Calls run async on one shared OkHttpClient; results reach the Callback on the main
 * looper.
 */
package com.zhy.http.okhttp;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class OkHttpUtils {
    private static volatile OkHttpUtils instance;
    private final OkHttpClient client;

    private OkHttpUtils(OkHttpClient client) {
        this.client = client;
    }

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) instance = new OkHttpUtils(new OkHttpClient());
        return instance;
    }

    public OkHttpClient getOkHttpClient() {
        return client;
    }

    public static GetBuilder get() {
        return new GetBuilder();
    }

    public static PostFormBuilder post() {
        return new PostFormBuilder();
    }

    public static OtherRequestBuilder put() {
        return new OtherRequestBuilder("PUT");
    }

    public static OtherRequestBuilder delete() {
        return new OtherRequestBuilder("DELETE");
    }

    /** Cancels the queued and running calls carrying this tag; their callbacks get okhttp's "Canceled". */
    public void cancelTag(Object tag) {
        for (Call call : client.dispatcher().queuedCalls()) if (tag.equals(call.request().tag())) call.cancel();
        for (Call call : client.dispatcher().runningCalls()) if (tag.equals(call.request().tag())) call.cancel();
    }

    @SuppressWarnings("unchecked")
    public abstract static class OkHttpRequestBuilder<T extends OkHttpRequestBuilder> {
        protected String url;
        protected Object tag;

        public T url(String url) {
            this.url = url;
            return (T) this;
        }

        public T tag(Object tag) {
            this.tag = tag;
            return (T) this;
        }

        protected Request.Builder request() {
            return new Request.Builder().url(url).tag(tag);
        }
    }

    public static class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
        /**
         * Only the url and tag reach the request. okhttputils' GetBuilder also has addParams,
         * which appends the pairs as a query string, and this stub has no such method.
         */
        public RequestCall build() {
            return new RequestCall(request().get().build());
        }
    }

    public static class PostFormBuilder extends OkHttpRequestBuilder<PostFormBuilder> {
        private final Map<String, String> params = new LinkedHashMap<>();

        public PostFormBuilder addParams(String key, String val) {
            params.put(key, val);
            return this;
        }

        public RequestCall build() {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> e : params.entrySet()) form.add(e.getKey(), e.getValue());
            return new RequestCall(request().post(form.build()).build());
        }
    }

    public static class OtherRequestBuilder extends OkHttpRequestBuilder<OtherRequestBuilder> {
        private final String method;
        private RequestBody body;

        OtherRequestBuilder(String method) {
            this.method = method;
        }

        public OtherRequestBuilder requestBody(RequestBody body) {
            this.body = body;
            return this;
        }

        /**
         * When no body was given, DELETE goes out through okhttp's method() with no body at all.
         * okhttputils calls builder.delete() instead, which in okhttp 3 sends an empty body. PUT
         * without a body throws in both, here from okhttp's method().
         */
        public RequestCall build() {
            return new RequestCall(request().method(method, body).build());
        }
    }
}
