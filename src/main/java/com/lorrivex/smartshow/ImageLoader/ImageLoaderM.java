/*
 * Keeps one soft-referenced Drawable per URL for each loader, while all loaders share one pool of
 * download threads. A miss returns null and queues a download. The worker stores the result in the
 * cache and posts the callback to the main looper, so imageLoaded may touch views.
 */
package com.lorrivex.smartshow.ImageLoader;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads pictures from URLs in the background and keeps them in a soft cache. loadDrawable answers
 * at once with the cached picture, or with null and later calls back on the main thread with the
 * downloaded one; a failed download is not called back.
 */
public class ImageLoaderM {

    /**
     * Static, so every ImageLoaderM shares these three threads and at most three downloads run at
     * once.
     */
    private static final ExecutorService executor = Executors.newFixedThreadPool(3);
    private final HashMap<String, SoftReference<Drawable>> imageCache = new HashMap<String, SoftReference<Drawable>>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public Drawable loadDrawable(final String imageUrl, final ImageCallback imageCallback) {
        // The cache is locked on every read and write because worker threads fill it while the
        // main thread reads it.
        synchronized (imageCache) {
            SoftReference<Drawable> softReference = imageCache.get(imageUrl);
            // A SoftReference that was cleared under memory pressure counts as a miss, so the
            // picture is downloaded again.
            if (softReference != null && softReference.get() != null) {
                return softReference.get();
            }
        }
        // Two calls for the same URL made before the first download finishes each start their own
        // download.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final Drawable drawable = loadImageFromUrl(imageUrl);
                // A failed download is not reported, so the caller's placeholder stays.
                if (drawable == null) {
                    return;
                }
                synchronized (imageCache) {
                    imageCache.put(imageUrl, new SoftReference<Drawable>(drawable));
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        imageCallback.imageLoaded(drawable, imageUrl);
                    }
                });
            }
        });
        return null;
    }

    private static Drawable loadImageFromUrl(String url) {
        try {
            InputStream in = new URL(url).openStream();
            try {
                return Drawable.createFromStream(in, url);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public interface ImageCallback {
        void imageLoaded(Drawable imageDrawable, String imageUrl);
    }
}
