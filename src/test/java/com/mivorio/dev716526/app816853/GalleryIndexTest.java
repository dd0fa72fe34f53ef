/*
 * Tests the photo index grid. Every test opens a fresh index through AppFlow with LegacyMediaStore
 * installed, because the wallpaper action copies a photo to shared storage and inserts it into the
 * media store. Thumbnails load off the main thread through ImageLoader and its cache. Row context
 * menus are reached through contextItem by group id: group 1 sets a wallpaper, going through the
 * storage permission flow first, and group 3 shares the full-size photo. The wallpaper path falls
 * back to WallpaperManager when no chooser can start, and only the change this screen requested is
 * reported.
 */
package com.mivorio.dev716526.app816853;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryIndexTest {
    /**
     * Folder of the gallery's thumbnails and full-size photos.
     */
    private static final String ASSETS = "Gallery157011/gallery_816853_716526_157011/";
    private Gallery157011 index;
    private RecyclerView grid;

    @Before
    public void openIndex() {
        // Installed before the index opens, so the media store inserts made by the wallpaper
        // action reach it.
        AppFlow.LegacyMediaStore.install();
        index = AppFlow.openIndex();
        grid = (RecyclerView) index.findViewById(R.id.recycler);
    }

    /**
     * Builds the context menu the row would show and returns its first item in the given group, or
     * null when the group is absent.
     */
    private MenuItem contextItem(final int position, final int group) {
        final ContextMenuBuilder menu = new ContextMenuBuilder(index);
        grid.getChildAt(position).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        return null;
    }

    private void grantStorage() {
        // Granted on the application shadow, which the app's permission checks read.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Folder under the public Pictures directory where wallpaper copies are written.
     */
    private File wallpaperFolder() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Baldy’s Basix in Education");
    }

    @Test
    public void gridShowsSquareThumbnailsFromTheAssets() throws Exception {
        assertEquals("Photo Index", index.getTitle().toString());
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(1, grid.getItemDecorationCount());
        // The index shows no content ad, unlike the dashboard.
        assertEquals(0, ((LinearLayout) index.findViewById(R.id.contentAdLayout)).getChildCount());
        final ImageView thumbnail = (ImageView) grid.getChildAt(1).findViewById(R.id.thumbnail);
        // Equal layout width and height make each thumbnail square.
        assertEquals(thumbnail.getLayoutParams().width, thumbnail.getLayoutParams().height);
        // Decoding ends on another thread, so the looper is polled until the image is set.
        AppFlow.idleUntil(() -> thumbnail.getDrawable() != null);
        // A finished load leaves the view's tag null.
        assertNull(thumbnail.getTag());
        // Bound again, the cached thumbnail is set at once.
        final ImageView other = new ImageView(index);
        other.setTag("elsewhere");
        // A cache hit is returned at once, whatever tag the target view carries.
        assertNotNull(ImageLoader.from(index).load(ASSETS + "thumb_2.jpg", new ImageLoadTask(other, ASSETS + "thumb_2.jpg")));
    }

    @Test
    public void loadTaskLeavesAViewThatWaitsForAnotherAsset() throws Exception {
        final ImageView view = new ImageView(index);
        view.setTag("another asset");
        final ImageLoadTask task = new ImageLoadTask(view, ASSETS + "thumb_3.jpg");
        // Removing the entry forces a miss, so load returns null and starts background work.
        ImageLoader.from(index).cache.remove(ASSETS + "thumb_3.jpg");
        assertNull(ImageLoader.from(index).load(ASSETS + "thumb_3.jpg", task));
        // Waits on the cache, not the view, because the view is never given the image.
        AppFlow.idleUntil(() -> ImageLoader.from(index).cache.get(ASSETS + "thumb_3.jpg") != null);
        // The view's tag names another asset, so the finished task leaves it untouched; this keeps
        // a reused row from showing a stale image.
        assertNull(view.getDrawable());
    }

    @Test
    public void tappingAThumbnailOpensTheViewerAtIt() {
        grid.getChildAt(2).performClick();
        final Intent next = shadowOf(index).getNextStartedActivity();
        assertEquals(Gallery157011_Content.class.getName(), next.getComponent().getClassName());
        // The tapped adapter position travels in the index_position extra; -1 would mean the extra
        // is missing.
        assertEquals(2, next.getIntExtra("index_position", -1));
    }

    @Test
    public void wallpaperWithPermissionOffersTheCopiedPhotoUnderAUniqueName() {
        grantStorage();
        assertTrue(index.onContextItemSelected(contextItem(0, 1)));
        Intent chooser = shadowOf(index).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        final Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The data is the URI the media store returned for the copied file.
        assertNotNull(attach.getData());
        assertTrue(new File(wallpaperFolder(), "wallpaper.jpg").exists());

        // wallpaper.jpg is taken now, so the next copy gets wallpaper1.jpg.
        index.onContextItemSelected(contextItem(1, 1));
        // The second copy is given the next free numbered name.
        assertTrue(new File(wallpaperFolder(), "wallpaper1.jpg").exists());
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(index).getNextStartedActivity().getAction());
    }

    @Test
    public void wallpaperWithoutPermissionAsksAndContinuesOnGrant() {
        // Rationale first: the dialog's OK requests the permission.
        shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        index.onContextItemSelected(contextItem(2, 1));
        final AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Cancelling the rationale requests nothing.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(index).getLastRequestedPermission());
        index.onContextItemSelected(contextItem(2, 1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // 2 is the request code this screen uses for the storage permission, the same code passed
        // to onRequestPermissionsResult below.
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);

        // Without a rationale the permission is requested at once.
        shadowOf(index.getPackageManager()).setShouldShowRequestPermissionRationale(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        // If no new dialog appears, the latest dialog stays this same object.
        final Dialog shown = ShadowDialog.getLatestDialog();
        index.onContextItemSelected(contextItem(2, 1));
        assertTrue(shown == ShadowDialog.getLatestDialog());
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(index).getLastRequestedPermission().requestedPermissions[0]);

        // A denial does nothing; a grant sets the photo that was chosen.
        final String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(index).clearNextStartedActivities();
        index.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        // An empty result array, as for a cancelled request, is treated like a denial.
        index.onRequestPermissionsResult(2, permissions, new int[0]);
        assertNull(shadowOf(index).getNextStartedActivity());
        // Granted here as well, so the app's own permission check agrees with the result.
        grantStorage();
        // The photo chosen by the earlier context item is remembered and exported on the grant.
        index.onRequestPermissionsResult(2, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(index).getNextStartedActivity().getAction());
    }

    @Test
    public void wallpaperFallsBackToTheWallpaperManagerWhenNoChooserStarts() {
        grantStorage();
        // Makes startActivity throw when no activity resolves the chooser, which sends the code to
        // WallpaperManager.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        index.onContextItemSelected(contextItem(0, 1));
        // The fallback sets the system wallpaper bitmap directly.
        assertNotNull(shadowOf(android.app.WallpaperManager.getInstance(index)).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM));

        // Only the change that this screen asked for is reported, and once.
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(index.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A second change is not reported, so the screen reacts once per wallpaper it set.
        index.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
        assertFalse(index.isFinishing());
    }

    @Test
    public void shareOffersTheFullSizePhotoThroughTheProvider() {
        // Row 1 maps to photo_2.jpg: positions count from 0 and file names from 1.
        assertTrue(index.onContextItemSelected(contextItem(1, 3)));
        final Intent chooser = shadowOf(index).getNextStartedActivity();
        final Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Share points at the full-size photo through the provider, not the thumbnail.
        assertEquals(Uri.parse("content://com.mivorio.dev716526.app816853.provider.FileAssetProvider/" + ASSETS + "photo_2.jpg"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
