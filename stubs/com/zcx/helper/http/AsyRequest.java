// Part of the stand-in for the zcx helper library's requests (AsyGet, AsyPost, AsyPostForm): the
// public fields of the request class are its parameters, sent to the lovewords.server setting
// plus the class's @HttpInlet path; the JSON reply goes to parser() off the main thread, and the
// callback hears the outcome on the main thread.
package com.zcx.helper.http;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zcx.helper.app.AppApplication;
import com.zcx.helper.http.note.HttpInlet;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import okhttp3.Response;

abstract class AsyRequest<T> {
    /** TOAST when no reply could be had. */
    static final String NO_REPLY = "网络连接失败";
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "AsyRequest");
        thread.setDaemon(true);
        return thread;
    });

    private final AsyCallBack<T> back;
    protected String TOAST;

    AsyRequest(AsyCallBack<T> back) {
        this.back = back;
    }

    /** The reply's result, or null for a failure. */
    protected T parser(JSONObject json) throws Exception {
        return null;
    }

    /** The request to url for these parameters (none of them null). */
    abstract Request request(String url, Map<String, Object> params);

    public void execute(final boolean showDialog) {
        final Http http = Http.getInstance();
        if (showDialog && AppApplication.INSTANCE != null) {
            http.show(AppApplication.INSTANCE.currentActivity());
        }
        TOAST = null;
        String server = Http.server();
        HttpInlet inlet = getClass().getAnnotation(HttpInlet.class);
        final String url = server == null ? null : server + (inlet == null ? "" : inlet.value());
        final Map<String, Object> params = params();
        EXECUTOR.execute(() -> {
            int type = 0;
            JSONObject json = null;
            T result = null;
            try {
                if (url == null) {
                    throw new IOException(Http.SERVER_PROPERTY + " is not set");
                }
                try (Response response = http.client().newCall(request(url, params)).execute()) {
                    type = response.code();
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + type);
                    }
                    json = new JSONObject(response.body().string());
                }
                result = parser(json);
            } catch (Exception e) {
                Log.w("AsyRequest", getClass().getName(), e);
                if (json == null) {
                    TOAST = NO_REPLY;
                }
            }
            final int code = type;
            final JSONObject reply = json;
            final T value = result;
            new Handler(Looper.getMainLooper()).post(() -> finish(showDialog, code, reply, value));
        });
    }

    private void finish(boolean showDialog, int type, JSONObject json, T result) {
        if (showDialog) {
            Http.getInstance().dismiss();
        }
        if (back == null) {
            return;
        }
        try {
            try {
                if (result != null) {
                    back.onSuccess(TOAST, type, json, result);
                } else {
                    back.onFail(TOAST, type);
                }
            } finally {
                back.onEnd(TOAST, type);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The public instance fields that are set, by name. */
    private Map<String, Object> params() {
        Map<String, Object> params = new LinkedHashMap<>();
        for (Field field : getClass().getFields()) {
            if (Modifier.isStatic(field.getModifiers())) {
                continue;
            }
            try {
                Object value = field.get(this);
                if (value != null) {
                    params.put(field.getName(), value);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        return params;
    }
}
