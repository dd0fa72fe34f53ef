/*
 * Holds one process-wide memory cache of decoded asset drawables, sized in kilobytes. load()
 * returns a hit directly. On a miss it starts the caller's ImageLoadTask, which fills the cache
 * when it finishes.
 */
package com.mivorio.dev716526.app816853;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.LruCache;

/**
 * One loader per app, with a memory cache of thumbnails keyed by asset path.
 */
final class ImageLoader {
    /**
     * Created lazily under the class lock in from(). The context argument is not used.
     */
    private static ImageLoader instance;

    final LruCache<String, BitmapDrawable> cache;

    private ImageLoader() {
        // An eighth of the heap, counted in kilobytes.
        cache = new LruCache<String, BitmapDrawable>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
            @Override
            protected int sizeOf(final String key, final BitmapDrawable value) {
                // Counted in KB to match the cache size. A bitmap under 1 KB counts as 0 and so
                // costs nothing.
                return value.getBitmap().getByteCount() / 1024;
            }
        };
    }

    static synchronized ImageLoader from(final Context context) {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /** Returns the cached drawable, or starts the task and returns null. */
    BitmapDrawable load(final String asset, final ImageLoadTask task) {
        final BitmapDrawable cached = cache.get(asset);
        if (cached == null) {
            // On a miss the task runs on the shared pool, so several thumbnails decode in
            // parallel. On a hit the task is never executed.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        return cached;
    }
}
