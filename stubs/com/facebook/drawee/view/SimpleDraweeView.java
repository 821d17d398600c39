// Stand-in for Fresco's SimpleDraweeView: an ImageView that loads the image at a URL over HTTP
// off the main thread and shows it. URLs on the code's fixed hosts go to the lovewords.server
// setting (Http.mapUrl); unset, nothing is loaded.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.zcx.helper.http.Http;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SimpleDraweeView extends ImageView {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "SimpleDraweeView");
        thread.setDaemon(true);
        return thread;
    });
    // The URL asked for last; an image that comes in for an earlier one is dropped.
    private String uri;

    public SimpleDraweeView(Context context) {
        super(context);
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImageURI(String uriString) {
        uri = uriString;
        final String url = Http.mapUrl(uriString);
        if (url == null) {
            return;
        }
        EXECUTOR.execute(() -> {
            Bitmap bitmap = null;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setConnectTimeout(20000);
                connection.setReadTimeout(20000);
                try (InputStream in = connection.getInputStream()) {
                    bitmap = BitmapFactory.decodeStream(in);
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                Log.w("SimpleDraweeView", url, e);
            }
            final Bitmap image = bitmap;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (image != null && uriString.equals(uri)) {
                    setImageBitmap(image);
                }
            });
        });
    }
}
