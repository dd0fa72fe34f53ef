/*
 * Tests the full-screen photo pager, opened through AppFlow at the second thumbnail after Glide is
 * reset and the media store provider installed. It covers page contents and the start position,
 * the captions toggle across live pages and recreation, wallpaper and share from both the options
 * and the photo context menus, the bounds of getPhotoPath, the theme and Glide's bitmap format.
 * The last tests check how MaxTextureSizeLinearLayout records the canvas limits on its first
 * hardware draw, and the rules AspectRatioImageView uses to size itself from the drawable, the
 * measure bounds and a named ancestor.
 */
package com.mivorio.dev716526.app816853;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.bumptech.glide.Glide;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    private static final String PHOTOS = "Gallery157011/gallery_816853_716526_157011/";
    private Gallery157011_Content viewer;

    @Before
    public void openSecondPhoto() throws Exception {
        // Glide's singleton outlives each test's application; a fresh one reads the manifest again.
        final Method tearDown = Glide.class.getDeclaredMethod("tearDown");
        tearDown.setAccessible(true);
        tearDown.invoke(null);
        // The wallpaper tests insert their copies into the media store.
        AppFlow.LegacyMediaStore.install();
        // Position 1, so the pager starts on the second photo.
        viewer = AppFlow.openViewer(1);
    }

    private View page(final int position) {
        // fragmentCache holds a reference per position; get() yields null for a page that was
        // never made or was cleared, and the call then throws.
        return ((PhotoViewerFragment) viewer.pagerAdapter.fragmentCache.get(position).get()).getView();
    }

    private int captionVisibility(final int position) {
        return page(position).findViewById(R.id.caption_panel).getVisibility();
    }

    private Intent startedInside(final Intent chooser) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void pagesShowEachPhotoWithItsTitleAndCaptionFromTheTappedOne() {
        assertEquals(3, viewer.pagerAdapter.getCount());
        // The pager opens at the tapped position.
        assertEquals(1, viewer.viewPager.getCurrentItem());
        assertEquals("Green", ((TextView) page(1).findViewById(R.id.photo_title)).getText().toString());
        assertEquals("A red placeholder photo.", ((TextView) page(0).findViewById(R.id.photo_caption)).getText().toString());
        assertEquals(View.VISIBLE, captionVisibility(1));

        // Without an index_position extra the pager starts at page 0.
        final Gallery157011_Content plain = Robolectric.buildActivity(Gallery157011_Content.class).setup().get();
        assertEquals(0, plain.viewPager.getCurrentItem());
    }

    @Test
    public void captionsToggleOnEveryLivePageAndSurviveRecreation() {
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        // Page 0 is off screen and is hidden at once.
        assertEquals(View.GONE, captionVisibility(0));
        // The current page's panel reaches GONE only after posted work of up to a second has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, captionVisibility(1));

        // A page left out of step is put right by the page change listener.
        ((PhotoViewerFragment) viewer.pagerAdapter.fragmentCache.get(2).get()).setCaptionsVisible(true, false);
        // Showing the page runs the page change listener, which applies the global state again.
        viewer.viewPager.setCurrentItem(2, false);
        assertEquals(View.GONE, captionVisibility(2));
        // Scrolling on the last page also updates the page after it, which is out of range and skipped.
        viewer.onPageScrolled(2, 0f, 0);

        // A separate activity, so this state is carried over by recreation rather than taken from
        // the one opened in setup.
        final ActivityController<Gallery157011_Content> controller =
                Robolectric.buildActivity(Gallery157011_Content.class).setup();
        controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        controller.recreate();
        viewer = controller.get();
        // Idles so the restored pages are created before they are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, captionVisibility(0));
    }

    @Test
    public void wallpaperFromEitherMenuExportsTheCurrentPhoto() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        assertEquals(Intent.ACTION_ATTACH_DATA, startedInside(shadowOf(viewer).getNextStartedActivity()).getAction());
        final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Baldy’s Basix in Education");
        // The copy must match the current photo's asset byte for byte.
        try (InputStream asset = viewer.getAssets().open(PHOTOS + "photo_2.jpg")) {
            final byte[] expected = new byte[asset.available()];
            // One read fills the buffer only if available() reports the full length.
            asset.read(expected);
            assertArrayEquals(expected, Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
        }

        final ContextMenuBuilder menu = new ContextMenuBuilder(viewer);
        page(1).findViewById(R.id.photo).createContextMenu(menu);
        // Two items: wallpaper first and share second, as the tests index them.
        assertEquals(2, menu.size());
        viewer.onContextItemSelected(menu.getItem(0));
        assertEquals(Intent.ACTION_ATTACH_DATA, startedInside(shadowOf(viewer).getNextStartedActivity()).getAction());
        // wallpaper.jpg is taken by the first export, so this one gets the numbered name.
        assertTrue(new File(folder, "wallpaper1.jpg").exists());
    }

    @Test
    public void shareFromEitherMenuOffersTheCurrentPhoto() {
        final Uri expected = Uri.parse("content://com.mivorio.dev716526.app816853.provider.FileAssetProvider/" + PHOTOS + "photo_2.jpg");
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        assertEquals(expected, startedInside(shadowOf(viewer).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_STREAM));

        final ContextMenuBuilder menu = new ContextMenuBuilder(viewer);
        page(1).findViewById(R.id.photo).createContextMenu(menu);
        // Item 1 is the share entry.
        viewer.onContextItemSelected(menu.getItem(1));
        assertEquals(expected, startedInside(shadowOf(viewer).getNextStartedActivity()).getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void photoPathOutOfRangeIsEmpty() throws Exception {
        // getPhotoPath is private, so reflection makes it callable.
        final Method getPhotoPath = Gallery157011_Content.class.getDeclaredMethod("getPhotoPath", int.class);
        getPhotoPath.setAccessible(true);
        // With three photos, 3 is one past the end; both out-of-range positions give an empty
        // string instead of throwing.
        assertEquals("", getPhotoPath.invoke(viewer, 3));
        assertEquals("", getPhotoPath.invoke(viewer, -1));
        assertEquals(PHOTOS + "photo_1.jpg", getPhotoPath.invoke(viewer, 0));
    }

    @Test
    public void themeIsThePinnedOne() {
        assertEquals(R.style.DetailOverrides_PinnedNoImage, viewer.getThemeStyle());
    }

    @Test
    public void glideDecodesThePhotoAsArgb8888() throws Exception {
        final ImageView photo = (ImageView) page(1).findViewById(R.id.photo);
        // Glide decodes off the main thread, so the looper is polled until the image is set.
        AppFlow.idleUntil(() -> photo.getDrawable() != null);
        assertEquals(Bitmap.Config.ARGB_8888, ((BitmapDrawable) photo.getDrawable()).getBitmap().getConfig());
    }

    @Test
    public void firstHardwareDrawRecordsTextureLimits() {
        final MaxTextureSizeLinearLayout root = (MaxTextureSizeLinearLayout) viewer.findViewById(R.id.pager).getParent();
        // A canvas that claims hardware acceleration and reports fixed bitmap limits, so the
        // layout records them.
        root.onDraw(new Canvas() {
            @Override
            public boolean isHardwareAccelerated() {
                return true;
            }

            @Override
            public int getMaximumBitmapWidth() {
                return 4096;
            }

            @Override
            public int getMaximumBitmapHeight() {
                return 8192;
            }
        });
        // The limits are kept in static fields.
        assertEquals(4096, TextureLimits.maxBitmapWidth);
        assertEquals(8192, TextureLimits.maxBitmapHeight);
        // After recording, the layout stops drawing, so the limits are taken from the first draw
        // only.
        assertTrue(root.willNotDraw());
        // Overwrites the statics so later tests in the same JVM do not see 4096 and 8192.
        TextureLimits.maxBitmapWidth = 2048;
        TextureLimits.maxBitmapHeight = 2048;
    }

    /**
     * Builds the view from the given attributes with a drawable of the given intrinsic size,
     * inside a 200 by 600 ancestor with the pager id, and measures it with at most 400 by 300.
     */
    private AspectRatioImageView measured(final String adjust, final String parentId, final String widthRatio,
                                          final int drawableWidth, final int drawableHeight) {
        final Robolectric.AttributeSetBuilder builder = Robolectric.buildAttributeSet();
        // A null adjust leaves the attribute out.
        if (adjust != null) {
            builder.addAttribute(R.attr.aspectAdjust, adjust);
        }
        if (parentId != null) {
            // The parent id and the width ratio are only set together.
            builder.addAttribute(R.attr.aspectParentId, parentId).addAttribute(R.attr.aspectWidthRatio, widthRatio);
        }
        final AttributeSet attrs = builder.build();
        final AspectRatioImageView view = new AspectRatioImageView(viewer, attrs);
        final ColorDrawable drawable = new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return drawableWidth;
            }

            @Override
            public int getIntrinsicHeight() {
                return drawableHeight;
            }
        };
        view.setImageDrawable(drawable);
        final FrameLayout ancestor = new FrameLayout(viewer);
        // The pager id lets aspectParentId find this ancestor.
        ancestor.setId(R.id.pager);
        ancestor.setLayoutParams(new FrameLayout.LayoutParams(200, 600));
        ancestor.addView(view);
        view.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST));
        return view;
    }

    @Test
    public void aspectRatioImageViewFitsTheImageToTheSpaceItIsGiven() {
        // Both: scaled by the smaller factor to fit 400x300.
        View view = measured("width|height", null, null, 200, 100);
        assertEquals(400, view.getMeasuredWidth());
        assertEquals(200, view.getMeasuredHeight());
        // Width only: the height follows the width.
        view = measured("width", null, null, 100, 50);
        assertEquals(200, view.getMeasuredHeight());
        // Height only: the width follows the height.
        view = measured("height", null, null, 100, 50);
        assertEquals(600, view.getMeasuredWidth());
        // A named ancestor 200 wide at ratio 0.5 leaves 100 for the width.
        view = measured("width|height", "@id/pager", "0.5", 200, 100);
        assertEquals(100, view.getMeasuredWidth());
        assertEquals(50, view.getMeasuredHeight());
        // An id that no ancestor carries: the walk ends at the window's root, which is no View.
        view = measured("width|height", "@id/photo", "0.5", 200, 100);
        // Attaching the ancestor to the activity's window lets the ancestor walk reach the root;
        // measured again, the width falls back to the 400 bound.
        viewer.addContentView((View) view.getParent(), new FrameLayout.LayoutParams(200, 600));
        view.measure(MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST));
        assertEquals(400, view.getMeasuredWidth());
        // A drawable without an intrinsic size is measured as a plain ImageView, at its 1 pixel minimum.
        view = measured("width|height", null, null, -1, -1);
        assertEquals(1, view.getMeasuredWidth());
    }
}
