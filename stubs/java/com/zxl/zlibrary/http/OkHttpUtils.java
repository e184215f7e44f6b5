// Replacement of zlibrary's OkHttpUtils (not served): the members the app calls, on okhttp3 3.14.9.
// Requests run on okhttp's dispatcher; results reach the callback on the main looper; cancelTag drops them.
package com.zxl.zlibrary.http;

import android.os.Handler;
import android.os.Looper;

import com.zxl.zlibrary.http.callback.GenericsCallback;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OkHttpUtils {

    private static final OkHttpUtils INSTANCE = new OkHttpUtils();
    private final OkHttpClient mClient = new OkHttpClient();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public static OkHttpUtils getInstance() {
        return INSTANCE;
    }

    public static RequestBuilder get() {
        return new RequestBuilder(false);
    }

    public static RequestBuilder post() {
        return new RequestBuilder(true);
    }

    public void cancelTag(Object tag) {
        for (Call call : mClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : mClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    public static class RequestBuilder {
        private final boolean mPost;
        private String mUrl;
        private Object mTag;
        private final Map<String, String> mParams = new LinkedHashMap<>();
        private final List<Object[]> mFiles = new ArrayList<>();

        RequestBuilder(boolean post) {
            mPost = post;
        }

        public RequestBuilder url(String url) {
            mUrl = url;
            return this;
        }

        public RequestBuilder tag(Object tag) {
            mTag = tag;
            return this;
        }

        public RequestBuilder addParams(String key, String value) {
            mParams.put(key, value == null ? "" : value);
            return this;
        }

        public RequestBuilder params(Map<String, String> params) {
            for (Map.Entry<String, String> e : params.entrySet()) addParams(e.getKey(), e.getValue());
            return this;
        }

        /** Sends the request as multipart/form-data (POST only). */
        public RequestBuilder addFile(String name, String filename, File file) {
            mFiles.add(new Object[]{name, filename, file});
            return this;
        }

        public RequestCall build() {
            Request.Builder rb = new Request.Builder().tag(mTag);
            if (!mPost) {
                HttpUrl.Builder ub = HttpUrl.get(mUrl).newBuilder();
                for (Map.Entry<String, String> e : mParams.entrySet()) ub.addQueryParameter(e.getKey(), e.getValue());
                return new RequestCall(rb.url(ub.build()).build());
            }
            RequestBody body;
            if (mFiles.isEmpty()) {
                FormBody.Builder fb = new FormBody.Builder();
                for (Map.Entry<String, String> e : mParams.entrySet()) fb.add(e.getKey(), e.getValue());
                body = fb.build();
            } else {
                MultipartBody.Builder mb = new MultipartBody.Builder().setType(MultipartBody.FORM);
                for (Map.Entry<String, String> e : mParams.entrySet()) mb.addFormDataPart(e.getKey(), e.getValue());
                for (Object[] f : mFiles) {
                    String type = URLConnection.guessContentTypeFromName((String) f[1]);
                    MediaType mt = MediaType.get(type == null ? "application/octet-stream" : type);
                    mb.addFormDataPart((String) f[0], (String) f[1], RequestBody.create(mt, (File) f[2]));
                }
                body = mb.build();
            }
            return new RequestCall(rb.url(mUrl).post(body).build());
        }
    }

    public static class RequestCall {
        private final Request mRequest;

        RequestCall(Request request) {
            mRequest = request;
        }

        public <T> void execute(final GenericsCallback<T> cb) {
            // Every callback gets id 0 in this stub, whose builder has no id() setter;
            // OkHttpUtils' own builders take an id and pass it on to the callbacks.
            final int id = 0;
            INSTANCE.mClient.newCall(mRequest).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    deliver(call, () -> cb.onError(call, e, id));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    Runnable result;
                    try {
                        T data = cb.parseNetworkResponse(response, id);
                        result = () -> cb.onResponse(data, id);
                    } catch (Exception e) {
                        result = () -> cb.onError(call, e, id);
                    } finally {
                        response.close();
                    }
                    deliver(call, result);
                }
            });
        }

        private static void deliver(Call call, Runnable r) {
            INSTANCE.mHandler.post(() -> {
                if (!call.isCanceled()) r.run();
            });
        }
    }
}
