/*
 * Static factories create a Request holding either a resource id or a URL, and into picks its path
 * by whether the URL is null. A resource is set synchronously on the caller's thread; a URL is
 * fetched and decoded on a new thread per call, and the bitmap is handed to the view's own thread
 * via view.post.
 */
package com.qualerix.mobile.lib.base.imageload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.qualerix.mobile.lib.base.util.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Shows an image in a view: a resource at once, a URL once it is downloaded.
 */
public class ImageLoader {

    public static Request loadResource(int resId) {
        return new Request(resId, null);
    }

    public static Request load(String url) {
        // A null url here takes the resource path with id 0.
        return new Request(0, url);
    }

    public static class Request {
        private final int resId;
        private final String url;

        Request(int resId, String url) {
            this.resId = resId;
            this.url = url;
        }

        public Request build() {
            return this;
        }

        public void into(final ImageView view) {
            if (url == null) {
                view.setImageResource(resId);
                return;
            }
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try (InputStream in = new URL(url).openStream()) {
                        // decodeStream gives null for undecodable data, and that null is still
                        // passed to the view.
                        final Bitmap bitmap = BitmapFactory.decodeStream(in);
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(bitmap);
                            }
                        });
                    } catch (IOException e) {
                        // On a read failure the view keeps what it showed.
                        Logger.warn("image load failed: ", url);
                    }
                }
            }).start();
        }
    }
}
