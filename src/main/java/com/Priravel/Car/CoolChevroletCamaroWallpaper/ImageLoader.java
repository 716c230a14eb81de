/*
 * Loads asset images into BitmapDrawables off the main thread and keeps recent ones in memory,
 * with one loader per application context. On a cache hit, load returns the drawable at once.
 * Otherwise it returns null and queues a decode on a single background thread, which caches the
 * result and posts it to the callback on the main thread. Because one thread runs the queue, loads
 * finish in the order they were asked for.
 */
package com.Priravel.Car.CoolChevroletCamaroWallpaper;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.LruCache;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ImageLoader {

    private static final String TAG = "ImageLoader";
    /**
     * An LruCache built with a plain int counts entries, so it holds up to 32 drawables whatever
     * their pixel size.
     */
    private static final int CACHE_SIZE = 32;

    private static ImageLoader instance;

    private final Context context;
    private final LruCache<String, BitmapDrawable> cache = new LruCache<String, BitmapDrawable>(CACHE_SIZE);
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private ImageLoader(Context context) {
        this.context = context;
    }

    public static synchronized ImageLoader getInstance(Context context) {
        final Context application = context.getApplicationContext();
        // A different application context gets a new loader, with an empty cache and its own
        // thread.
        if (instance == null || instance.context != application) {
            instance = new ImageLoader(application);
        }
        return instance;
    }

    public BitmapDrawable load(final String assetPath, final ImageLoadCallback callback) {
        final BitmapDrawable cached = cache.get(assetPath);
        if (cached != null) {
            return cached;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = context.getAssets().open(assetPath)) {
                    final BitmapDrawable drawable = new BitmapDrawable(context.getResources(), BitmapFactory.decodeStream(in));
                    cache.put(assetPath, drawable);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onImageLoaded(drawable);
                        }
                    });
                } catch (IOException e) {
                    // A read failure is only logged, and the callback is never called for that
                    // path.
                    Log.e(TAG, "Cannot read asset " + assetPath, e);
                }
            }
        });
        return null;
    }
}
