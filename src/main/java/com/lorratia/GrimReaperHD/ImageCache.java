package com.lorratia.GrimReaperHD;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * The thumbnails shared by every screen, keyed by asset path.
 */
public final class ImageCache {
    private static ImageCache instance = null;
    private final LruCache<String, BitmapDrawable> cache;

    private ImageCache() {
        // An eighth of the heap, counted in kilobytes.
        this.cache = new LruCache<String, BitmapDrawable>((int)(Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(String path, BitmapDrawable drawable) {
                return drawable.getBitmap().getByteCount() / 1024;
            }
        };
    }

    public static synchronized ImageCache from(Context context) {
        if(instance == null) {
            instance = new ImageCache();
        }

        return instance;
    }

    // Returns the cached thumbnail, else starts the loader, which puts it here, and returns null.
    public BitmapDrawable get(String path, ThumbnailLoader loader) {
        BitmapDrawable drawable = this.cache.get(path);
        if(drawable == null) {
            loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        return drawable;
    }

    void put(String path, BitmapDrawable drawable) {
        this.cache.put(path, drawable);
    }
}
