// Stand-in for the zcx helper library's Http: the shared HTTP client (okhttp) and the waiting
// dialog. The Java system property lovewords.server (e.g. http://127.0.0.1:8090/) replaces the
// fixed server hosts of the code; unset, nothing is sent to them.
package com.zcx.helper.http;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class Http {
    public static final String SERVER_PROPERTY = "lovewords.server";
    private static final String[] FIXED_HOSTS = {"http://203.0.113.10/", "http://203.0.113.1/"};
    private static final Http INSTANCE = new Http();

    private OkHttpClient client = new OkHttpClient();
    private OnStartEndCreateDialog dialogCreator;
    private Dialog dialog;

    public static Http getInstance() {
        return INSTANCE;
    }

    /** The lovewords.server setting, ending in "/", or null when it is unset. */
    static String server() {
        String server = System.getProperty(SERVER_PROPERTY, "").trim();
        if (server.isEmpty()) {
            return null;
        }
        return server.endsWith("/") ? server : server + "/";
    }

    /**
     * A URL on the code's fixed hosts (http://203.0.113.10/ or http://203.0.113.1/) with that host
     * replaced by the lovewords.server setting, or null when the setting is unset. Any other URL,
     * and null, is returned as it is.
     */
    public static String mapUrl(String url) {
        for (String host : FIXED_HOSTS) {
            if (url != null && url.startsWith(host)) {
                String server = server();
                return server == null ? null : server + url.substring(host.length());
            }
        }
        return url;
    }

    OkHttpClient client() {
        return client;
    }

    public void connectTimeout(int seconds) {
        client = client.newBuilder().connectTimeout(seconds, TimeUnit.SECONDS).build();
    }

    public void setOnStartEndCreateDialog(OnStartEndCreateDialog creator) {
        dialogCreator = creator;
    }

    /** Shows the creator's dialog over the context, in place of the one shown before. */
    public void show(Context context) {
        dismiss();
        if (dialogCreator == null || context == null) {
            return;
        }
        try {
            dialog = dialogCreator.create(context);
            dialogCreator.show(dialog);
        } catch (Exception e) {
            Log.w("Http", "no dialog", e);
            dialog = null;
        }
    }

    public void dismiss() {
        if (dialog == null) {
            return;
        }
        try {
            dialogCreator.dismiss(dialog);
        } catch (Exception e) {
            Log.w("Http", "dialog not dismissed", e);
        }
        dialog = null;
    }

    public interface OnStartEndCreateDialog {
        void show(Dialog dialog);

        void dismiss(Dialog dialog);

        Dialog create(Context context) throws Exception;
    }
}
