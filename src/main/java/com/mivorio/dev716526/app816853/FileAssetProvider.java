/*
 * Serves files bundled in the app's assets through content URIs, where the URI path without its
 * leading slash names the asset. onCreate caches the AssetManager, which every open and query call
 * then uses. openAssetFile and openTypedAssetFile hand back a descriptor on the asset, while query
 * reports its name, size and type in a one-row cursor. Every asset is typed as JPEG, and insert,
 * update and delete change nothing.
 */
package com.mivorio.dev716526.app816853;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assets;

    /**
     * Default constructor.
     */
    public FileAssetProvider() {
    }

    /**
     * Formats a string resource with the URI as its argument, fetched through the application
     * instance rather than this provider's context.
     */
    private static String buildOpenError(final Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    /**
     * Not used in our provider for this application.
     */
    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        return 0;
    }

    /**
     * Returns the MIME type of data for the specified content URI.
     */
    @Override
    public String getType(final Uri uri) {
        // The same type is given for every URI, whatever the asset; query reports the same value.
        return "image/jpeg";
    }

    /**
     * Not used in our provider for this application.
     */
    @Override
    public Uri insert(final Uri uri, final ContentValues values) {
        return null;
    }

    /**
     * Called when the content provider is going to be created.
     */
    @Override
    public boolean onCreate() {
        // Must run before any open or query call, since each of them reads this field.
        this.assets = this.getContext().getAssets();

        return true;
    }

    /**
     * Opens the asset named by the URI path.
     */
    @Override
    public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) throws FileNotFoundException {
        // substring(1) drops the leading slash, so a path of /photos/a.jpg names the asset
        // photos/a.jpg.
        final String asset_name = uri.getPath().substring(1);

        if (asset_name == null) {
            throw new FileNotFoundException(buildOpenError(uri));
        }

        try {
            // Any IOException from openFd, such as for an absent asset, is rethrown as
            // FileNotFoundException, the only checked exception this method may throw.
            return this.assets.openFd(asset_name);
        } catch (final IOException e) {
            throw new FileNotFoundException(buildOpenError(uri));
        }
    }

    /**
     * Not used in our provider for this application.
     */
    @Override
    public ParcelFileDescriptor openFile(final Uri uri, final String mode) {
        return null;
    }

    /**
     * Opens the asset named by the URI path.
     */
    @Override
    public AssetFileDescriptor openTypedAssetFile(final Uri uri, final String mimeTypes, final Bundle opts) throws FileNotFoundException {
        // The requested MIME types and options are ignored; the asset is opened just as in
        // openAssetFile.
        final String asset_name = uri.getPath().substring(1);

        if (asset_name == null) {
            throw new FileNotFoundException(buildOpenError(uri));
        }

        try {
            return this.assets.openFd(asset_name);
        } catch (final IOException e) {
            throw new FileNotFoundException(buildOpenError(uri));
        }
    }

    /**
     * Query the provider.
     */
    @Override
    public Cursor query(final Uri uri,
                        final String[] projection,
                        final String selection,
                        final String[] selectionArgs,
                        final String sortOrder) {
        final String asset_name = uri.getPath().substring(1);
        // Stays 0 when the asset cannot be opened or has zero length; the cursor then leaves out
        // the SIZE column.
        long asset_size = 0;

        if (asset_name != null) {
            try {
                final AssetFileDescriptor afd = this.assets.openFd(asset_name);

                if (afd != null) {
                    asset_size = afd.getLength();

                    // The descriptor is opened only to read its length, so it is closed at once
                    // and a failed close is ignored.
                    try { afd.close(); } catch (final IOException ioe) { }
                }
            } catch (final IOException e) {
                // Ignore
            }
        }

        // The columns are DISPLAY_NAME, SIZE, MIME_TYPE and DATA, or the same without SIZE when
        // the size is 0; the projection argument is not applied.
        final String[] COLUMNS = (asset_size == 0) ?
                new String[] { OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA } :
                new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };
        final MatrixCursor returnCursor = new MatrixCursor(COLUMNS);
        // Both the name and DATA carry only the last path segment, for example a.jpg for
        // /photos/a.jpg, not the full asset path.
        returnCursor.addRow((asset_size == 0) ?
                new Object[] { uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment() } :
                new Object[] { uri.getLastPathSegment(), asset_size, "image/jpeg", uri.getLastPathSegment() });
        return returnCursor;
    }

    /**
     * Not used in our provider for this application.
     */
    @Override
    public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
        return 0;
    }
}
