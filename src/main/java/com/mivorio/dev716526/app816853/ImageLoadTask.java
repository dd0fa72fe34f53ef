/*
 * Runs on the thread pool when ImageLoader.load misses the cache. It opens and decodes the named
 * asset in the background, then on the main thread stores the drawable in the shared cache. It
 * sets the image only if the view still exists and its tag still equals the asset path. The tag is
 * the handshake between the loader's caller and this task.
 */
package com.mivorio.dev716526.app816853;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

/**
 * Decodes an asset off the main thread, caches it, and sets it on the view while the view's tag
 * still names that asset.
 */
final class ImageLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    /**
     * A weak reference, so a pending task does not keep a discarded view and its screen in memory.
     */
    private final WeakReference<ImageView> viewRef;
    private final Resources resources;
    private final ImageLoader loader;
    private final String asset;

    ImageLoadTask(final ImageView view, final String asset) {
        this.viewRef = new WeakReference<ImageView>(view);
        this.resources = view.getResources();
        this.loader = ImageLoader.from(view.getContext());
        this.asset = asset;
    }

    @Override
    protected BitmapDrawable doInBackground(final Void... params) {
        // Try-with-resources closes the asset stream even when decoding fails. A missing asset
        // ends in the IOException branch.
        try (InputStream in = resources.getAssets().open(asset)) {
            final Bitmap bitmap = BitmapFactory.decodeStream(in);
            // decodeStream returns null for data it cannot decode, and the task then yields null
            // instead of an empty drawable.
            return bitmap == null ? null : new BitmapDrawable(resources, bitmap);
        } catch (final IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(final BitmapDrawable drawable) {
        // A failed decode caches nothing, so a later load of the same asset tries again.
        if (drawable == null) {
            return;
        }
        // Caches even when the view is gone, so the next request for this asset is served without
        // a new task.
        loader.cache.put(asset, drawable);
        final ImageView view = viewRef.get();
        // A recycled view that now shows a different asset keeps its tag, and the late result is
        // not drawn over it.
        if (view != null && asset.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Clearing the tag marks the view as served, so no other task for the same asset sets
            // it again.
            view.setTag(null);
        }
    }
}
