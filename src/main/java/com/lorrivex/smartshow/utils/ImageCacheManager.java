package com.lorrivex.smartshow.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.lorrivex.smartshow.BaseApplication;

/**
 * Loads pictures into ImageViews through Volley's ImageLoader on the application's request
 * queue, with one memory cache (an eighth of the heap) shared by every call.
 */
public class ImageCacheManager {

    private static ImageLoader imageLoader;

    private static ImageLoader getImageLoader() {
        if (imageLoader == null) {
            final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
                    (int) (Runtime.getRuntime().maxMemory() / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap value) {
                    return value.getByteCount();
                }
            };
            imageLoader = new ImageLoader(BaseApplication.getRequestQueue(), new ImageLoader.ImageCache() {
                @Override
                public Bitmap getBitmap(String url) {
                    return cache.get(url);
                }

                @Override
                public void putBitmap(String url, Bitmap bitmap) {
                    cache.put(url, bitmap);
                }
            });
        }
        return imageLoader;
    }

    /**
     * Shows loading until the picture at url arrives (at once when cached), or error if it fails.
     */
    public static void loadImage(Context context, String url, final ImageView view,
                                 final Bitmap loading, final Bitmap error) {
        view.setImageBitmap(loading);
        getImageLoader().get(url, new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    view.setImageBitmap(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                view.setImageBitmap(error);
            }
        });
    }
}
