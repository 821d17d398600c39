// Stand-in for the zcx helper library's UtilToast: a short toast of the application's.
package com.zcx.helper.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.zcx.helper.app.AppApplication;

public class UtilToast {

    /** Shows the text; null or empty shows nothing. Safe from any thread. */
    public static void show(final String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppApplication.INSTANCE, text, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(() -> show(text));
        }
    }
}
