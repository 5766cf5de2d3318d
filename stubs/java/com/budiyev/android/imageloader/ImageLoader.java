/*
 * Stand-in for the image-loader library (com.budiyev.android.imageloader), which no registry
 * serves: a small working loader. with(context).from(url).load(view) fetches the URL off the main
 * thread, decodes it and sets the bitmap on the view on the main thread.
 */
package com.budiyev.android.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(2);

    private ImageLoader() {
    }

    public static Request with(Context context) {
        return new Request();
    }

    public static final class Request {
        private String url;

        public Request from(String url) {
            this.url = url;
            return this;
        }

        /**
         * Fetches and decodes the URL again on every call and keeps no memory or disk cache,
         * unlike the library, which caches the images it has loaded.
         */
        public void load(final ImageView view) {
            final String source = url;
            if (source == null || source.isEmpty()) {
                return;
            }
            final Handler main = new Handler(Looper.getMainLooper());
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    try (InputStream in = new URL(source).openStream()) {
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        if (bitmap != null) {
                            main.post(new Runnable() {
                                @Override
                                public void run() {
                                    view.setImageBitmap(bitmap);
                                }
                            });
                        }
                    } catch (Exception e) {
                        Log.e("ImageLoader", "could not load " + source, e);
                    }
                }
            });
        }
    }
}
