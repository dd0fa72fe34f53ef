/*
 * Checks the app's file provider through the ContentResolver: a URI made of the provider authority
 * followed by an asset path is expected to serve that asset. The metadata query, MIME type, plain
 * stream and typed descriptor are all compared against the bytes read directly from the APK's
 * assets. A second test checks that a path with no asset fails to open with a fixed message, and
 * that its query row still carries a display name but no size column.
 */
package com.mivorio.dev716526.app816853;

import android.content.ContentResolver;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileNotFoundException;
import java.io.InputStream;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class FileAssetProviderTest {
    /**
     * The URI path after the authority is used as the asset path.
     */
    private static final String BASE = "content://com.mivorio.dev716526.app816853.provider.FileAssetProvider/";
    private static final String PHOTO = "Gallery157011/gallery_816853_716526_157011/photo_1.jpg";

    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    /**
     * Closes the stream; the assertion checks that one read filled a buffer sized by available(),
     * which requires available() to report the full length.
     */
    private static byte[] read(final InputStream in) throws Exception {
        try (InputStream stream = in) {
            final byte[] bytes = new byte[stream.available()];
            assertEquals(bytes.length, stream.read(bytes));
            return bytes;
        }
    }

    @Test
    public void servesASharedPhotoThroughTheContentResolver() throws Exception {
        final Uri uri = Uri.parse(BASE + PHOTO);
        final byte[] asset = read(RuntimeEnvironment.getApplication().getAssets().open(PHOTO));
        // A null projection yields the default columns checked below, in exactly one row.
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(1, cursor.getCount());
            assertEquals("photo_1.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The reported size must equal the asset's byte count.
            assertEquals(asset.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex("mime_type")));
        }
        assertEquals("image/jpeg", resolver.getType(uri));
        assertArrayEquals(asset, read(resolver.openInputStream(uri)));
        try (AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(uri, "image/*", null)) {
            assertArrayEquals(asset, read(typed.createInputStream()));
        }
    }

    @Test
    public void aMissingAssetFailsToOpenAndHasNoSize() {
        final Uri uri = Uri.parse(BASE + "Gallery157011/missing.jpg");
        try {
            resolver.openAssetFileDescriptor(uri, "r");
            fail();
        } catch (final FileNotFoundException e) {
            // The message is checked in full: "Unable to open " followed by the URI.
            assertEquals("Unable to open " + uri, e.getMessage());
        }
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            // A missing asset leaves the SIZE column out entirely rather than holding null, while
            // the display name still comes from the last path segment.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
            assertEquals("missing.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
        }
    }
}
