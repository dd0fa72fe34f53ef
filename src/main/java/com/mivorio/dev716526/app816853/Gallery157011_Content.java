/*
 * A full-screen viewer that pages through images bundled as app assets and listed in string-array
 * resources, with options to toggle captions, share the current image or set it as wallpaper. The
 * pager adapter builds one PhotoViewerFragment per page from parallel file, title and caption
 * arrays, and keeps weak references to the fragments it hands out so a caption toggle can reach
 * pages that are alive but off screen. Setting a wallpaper first passes a storage-permission
 * check. On some old devices the asset stream then goes straight to WallpaperManager; otherwise
 * the image is exported to a Pictures folder and offered through an ATTACH_DATA chooser. A
 * receiver for wallpaper-change broadcasts shows a success toast only while wallpaperPending is
 * set. Caption visibility lives in captionState, which is saved and restored across recreation.
 */
package com.mivorio.dev716526.app816853;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery157011_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    int startIndex = -1;
    /**
     * Bundle key for captionState, written in onSaveInstanceState and read back in both onCreate
     * and onRestoreInstanceState.
     */
    private static final String CaptionStateKey = "CaptionState";
    /**
     * Static, so one helper is shared by every instance of this activity; canShowInterstitial asks
     * it with the fixed argument "none".
     */
    private static MivorioActivity.AppHelper appHelper = new MivorioActivity.AppHelper();

    @Override
    protected final boolean canShowInterstitial() {
        return appHelper.shouldShowInterstitial(this, "none");
    }

    @Override
    protected final boolean isAdEnabled() {
        return true;
    }

    @Override
    public final String[] getActivityClassNames() {
        // The activity class names come from a string-array resource, not from code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected final String getScreenName() {
        return "Photo";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery157011_activity_title);
    }

    /**
     * Export an asset image to the filesystem (below API level 8) or the
     * pictures gallery.
     *
     * @param position The position of the image in the list of photos
     * @param isWallpaper True if this is intended to be used as intermediary
     *            representation in setting a wallpaper
     * @return A Uri to the image that has been saved, or null if it could not be saved.
     */
    private Uri exportImage(int position, boolean isWallpaper) {
        // getPhotoPath returns "" for an out-of-range position or a blank entry, and that ends the
        // export with null.
        String pathString = getPhotoPath(position);

        if (pathString == "") {
            return null;
        }

        Uri pathUri = Uri.parse(pathString);
        if (pathUri == null) {
            return null;
        }

        String fileName = pathUri.getLastPathSegment();
        String extension = fileName.substring(fileName.lastIndexOf("."));
        String title;

        // Wallpaper exports always use the base name "wallpaper" and keep the source extension.
        // For a source named "a.png", the first export is saved as "wallpaper.png", the next as
        // "wallpaper1.png", and so on.
        if (isWallpaper) {
            if (fileName == null || "".equals(fileName)) {
                title = "wallpaper";
                extension = ".jpg";
            } else {
                title = "wallpaper";
                extension = fileName.substring(fileName.lastIndexOf("."));
            }
        } else {
            if (fileName == null || "".equals(fileName)) {
                title = "image";
                extension = ".jpg";
            } else {
                title = fileName;
            }
        }

        File folder;
        // From API 8 the public Pictures directory is asked for; older releases build the same
        // Pictures path by hand from the external storage root. Both place images in one app-named
        // subfolder.
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.FROYO) {
            folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                    File.separator + "Baldy’s Basix in Education");
        } else {
            folder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator
                    + "Baldy’s Basix in Education");
        }

        // The result of mkdirs is not checked. If the folder still does not exist, the
        // FileOutputStream in copyAsset fails, and the IOException branch below returns null.
        if (!folder.exists()) {
            folder.mkdirs();
        }

        String savedImagePath = folder.getAbsolutePath();

        if (savedImagePath != null) {
            savedImagePath = uniqueFileUrl(savedImagePath, title, extension);
        }

        Uri targetUri = null;
        if (savedImagePath != null) {
            targetUri = Uri.parse(savedImagePath);
        }

        File copied = null;
        if (targetUri != null) {
            copied = new File(targetUri.getPath());
        }

        if (copied != null) {
            try {
                // openFd only works for assets stored uncompressed in the APK; a compressed asset
                // throws an IOException here, which is logged, and null is returned.
                AssetFileDescriptor afd = getResources().getAssets().openFd(pathString);
                copyAsset(afd, copied);

                // The scan broadcast asks the media scanner to index the new file. The scan runs
                // asynchronously, which is why setAsWallpaper falls back to inserting a MediaStore
                // row when its query finds none.
                Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, targetUri);
                sendBroadcast(scanIntent);

            } catch (IOException e) {
                e.printStackTrace();
                // Removes the partly written file so a failed copy leaves no truncated image
                // behind, then reports failure with null.
                copied.delete();
                targetUri = null;
            }
        }

        return targetUri;
    }

    /**
     * Generate a unique URL for a given path, base file name (extension
     * excluded) and extension.
     *
     * @return A unique file name
     */
    private static String uniqueFileUrl(String path, String baseName, String extension) {
        String filename = baseName + extension;
        File f = new File(path, filename);
        int ordinal = 0;

        while (f.exists()) {
            ++ordinal;
            filename = baseName + ordinal + extension;
            f = new File(path, filename);
        }

        return "file://" + path + File.separator + filename;
    }

    /**
     * The range check matters because onPageScrolled also passes position + 1, which equals
     * getCount() on the last page.
     */
    private void updatePhotoCaptions(int position, boolean visible, boolean animate) {
        if (position < 0 || position >= pagerAdapter.getCount()) {
            return;
        }

        // Going through the adapter's instantiateItem returns the page's fragment and also
        // refreshes the adapter's weak-reference cache for that position.
        PhotoViewerFragment frag = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);
        if (frag != null) {
            frag.setCaptionsVisible(visible, animate);
        }
    }

    /**
     * Copy an asset to a file.
     *
     * @param afd The copy source asset
     * @param outFile The output file
     * @throws FileNotFoundException
     * @throws IOException
     */
    private static void copyAsset(AssetFileDescriptor afd, File outFile) throws IOException {
        // Errors are logged and rethrown, so exportImage can delete the target file. Closing the
        // buffered output stream flushes its last bytes, so a failure while closing also counts as
        // a failed copy.
        BufferedInputStream in = null;
        BufferedOutputStream out = null;

        try {
            // Obtain input stream
            in = new BufferedInputStream(afd.createInputStream());

            // Open output stream
            out = new BufferedOutputStream(new FileOutputStream(outFile));

            // Copy the bits from the instream to the outstream
            final int BUFFER_SIZE = 8192;
            // Copies in 8192-byte chunks; read returns -1 at end of stream, and only the nRead
            // bytes actually read are written.
            byte[] buf = new byte[BUFFER_SIZE];
            int nRead;
            while ((nRead = in.read(buf)) != -1) {
                out.write(buf, 0, nRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            // Close resources
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Returns a chooser wrapping an ACTION_SEND intent for the page's image. It returns null when
     * sharing is off or the position has no photo path, and callers must handle that null.
     */
    private Intent createShareIntent(int position) {
        Intent shareIntent = null;

        if (shareEnabled) {
            if (shareEnabled) {

                shareIntent = new Intent(Intent.ACTION_SEND);

                shareIntent.setType("image/jpeg");
                String filePath = getPhotoPath(position);
                if (filePath != "") {
                    // The stream is a content URI made from the app's provider authority plus the
                    // asset path; for file "a.jpg" the URI ends in
                    // "/Gallery157011/gallery_816853_716526_157011/a.jpg". The MIME type is always
                    // image/jpeg, whatever the file's extension.
                    Uri imageUri = Uri.parse("content://com.mivorio.dev716526.app816853.provider.FileAssetProvider" + "/"
                            + filePath);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                } else {
                    shareIntent = null;
                }
            }
        }

        if (shareIntent != null) {
            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
        }

        return shareIntent;
    }

    /**
     * Maps a pager position to an asset path under the gallery's asset folder. The empty string is
     * the "no photo" result, and every caller checks for it.
     */
    private String getPhotoPath(int position) {
        Resources r = getResources();
        String[] files = r.getStringArray(R.array.Gallery157011_photo_files);
        if (position < 0 || position >= files.length || files[position] == "") {
            return "";
        }

        return "Gallery157011" + "/" + "gallery_816853_716526_157011" + "/" + files[position];
    }

    /**
     * Does nothing when wallpaper is disabled. The direct-stream branch below ends with an
     * explicit return, so only one of the two ways of setting a wallpaper runs.
     */
    private void setAsWallpaper(int position) {
        if (!wallpaperEnabled) {
            return;
        }

        // The asset stream goes straight to WallpaperManager only below API 9 and only when
        // WallpaperSupport.canSetWallpaperStream() returns false. Every other case uses export and
        // ATTACH_DATA.
        if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.GINGERBREAD
                && !WallpaperSupport.canSetWallpaperStream()) {
            // The do/while(false) block lets the empty-path check exit with break, skipping the
            // stream handling.
            do {
                String filePath = getPhotoPath(position);
                if (filePath == "") {
                    break;
                }

                InputStream inputStream = null;
                try {
                    // The flag is raised before setStream so the WALLPAPER_CHANGED broadcast it
                    // triggers finds it set and shows the success toast. It is lowered again if
                    // opening or setting the stream fails.
                    wallpaperPending = true;
                    inputStream = getResources().getAssets().open(filePath);
                    WallpaperManager manager = WallpaperManager.getInstance(this);
                    manager.setStream(inputStream);
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this,
                            getString(R.string.failed_to_set_wallpaper),
                            Toast.LENGTH_LONG).show();
                } finally {
                    if (inputStream != null) {
                        try { inputStream.close(); } catch (IOException e) { }
                    }
                }
            } while (false);
            return;
        }

        //Wallpaper is set via export and ATTACH_DATA.

        exportAndAttach:
        if (wallpaperEnabled) {
            String filePath = getPhotoPath(position);
            if (filePath == "") {
                break exportAndAttach;
            }

            // This runs inside the wallpaperEnabled check, so the export always takes the
            // wallpaper naming branch.
            Uri exported = exportImage(position, wallpaperEnabled);
            if (exported == null) {
                Toast.makeText(this, getString(R.string.failed_to_set_wallpaper), Toast.LENGTH_LONG).show();
                break exportAndAttach;
            }

            File f = new File(exported.getPath());
            String absoluteImagePath = f.getAbsolutePath();

            //Get the media id for the new file
            Cursor cursor = getContentResolver().query(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[] {
                        android.provider.MediaStore.Images.Media._ID
                    },
                    android.provider.MediaStore.Images.Media.DATA + "=? ",
                    new String[] {
                        absoluteImagePath
                    },
                    null);

            Uri contentUri = null;
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(android.provider.MediaStore.Images.Media._ID));
                contentUri = Uri.withAppendedPath(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        String.valueOf(id));
            } else if (f.exists()) {
                ContentValues values = new ContentValues();
                values.put(android.provider.MediaStore.Images.Media.DATA, absoluteImagePath);
                contentUri = getContentResolver().insert(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        values);
            }
            if (cursor != null) {
                cursor.close();
            }

            if (contentUri != null) {
                // ATTACH_DATA lets the user choose an app to set the image with. The URI grants
                // let that app read the MediaStore item, and NEW_TASK is added to the chooser
                // intent itself.
                Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(contentUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                intent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    // With no activity for the chooser, WallpaperSupport's help is preferred;
                    // otherwise the wallpaper is set straight from the asset stream, as on old
                    // devices.
                    if (WallpaperSupport.isHelpAvailable()) {
                        WallpaperSupport.showHelp(this);
                        break exportAndAttach;
                    }
                    try {
                        do {
                            if (filePath == "") {
                                break exportAndAttach;
                            }

                            InputStream inputStream = null;
                            try {
                                wallpaperPending = true;
                                inputStream = getResources().getAssets().open(filePath);
                                WallpaperManager manager = WallpaperManager.getInstance(this);
                                manager.setStream(inputStream);
                            } catch (IOException e1) {
                                wallpaperPending = false;
                                Toast.makeText(this,
                                        getString(R.string.failed_to_set_wallpaper),
                                        Toast.LENGTH_LONG).show();
                            } finally {
                                if (inputStream != null) {
                                    try { inputStream.close(); } catch (IOException e1) { }
                                }
                            }
                        } while (false);
                    }
                    catch (NullPointerException ne) {
                        // Ignored
                    }
                }
            }
        }
    }

    /**
     * Always set to 2 before a request, and matched by case 2 in onRequestPermissionsResult.
     */
    private int permissionRequestCode;
    /**
     * Gatekeeper for setting a wallpaper. When storage permission is already granted, the current
     * page is set at once. Otherwise the request goes out, directly or after a rationale dialog,
     * and the wallpaper follows only from onRequestPermissionsResult.
     */
    private void ensureStoragePermission() {
        permissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            //We show an explanation only if the user has denied the request in the past
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int whichButton) {
                        // Only OK leads to a permission request; Cancel and dismissing the dialog
                        // do nothing further.
                        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
                            ActivityCompat.requestPermissions(Gallery157011_Content.this,
                                    new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                    permissionRequestCode);
                        }
                    }
                };

                String message = getString(R.string.file_save_permission_request);

                AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok, listener)
                    .setNegativeButton(android.R.string.cancel, listener);
                builder.create().show();
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                        permissionRequestCode);
            }
        } else {
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 2: {
            // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Only a grant of the single requested permission continues to setting the
                    // wallpaper; a denial ends silently.
                    setAsWallpaper(viewPager.getCurrentItem());
                }
                break;
            }
            default: {
                // Request codes other than 2 are passed to the superclass unchanged.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }

    /**
     * Page count equals the length of the files array. The titles and captions arrays are indexed
     * by the same position, so each must have at least as many entries as the files array.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Maps each position to the fragment last instantiated there. References are weak so pages
         * released by the state adapter can still be garbage-collected; onOptionsItemSelected
         * reads this map to update captions on pages other than the current one.
         */
        Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The entry stays in the map, but its reference is cleared, so caption updates skip a
            // destroyed page.
            WeakReference<Fragment> cachedFragment = fragmentCache.get(position);
            if (cachedFragment != null) {
                cachedFragment.clear();
            }
        }

        @Override
        public int getCount() {
            // Read from resources on every call, so the count always matches the array's current
            // length.
            Resources res = getResources();
            String[] photoFiles = res.getStringArray(R.array.Gallery157011_photo_files);
            return photoFiles.length;
        }

        @Override
        public Fragment getItem(int position) {
            String path;

            Resources resources = getResources();
            if (resources == null) {
                return null;
            }

            String[] photoFiles = resources.getStringArray(R.array.Gallery157011_photo_files);
            String[] photoTitles = resources.getStringArray(R.array.Gallery157011_photo_titles);
            String[] photoCaptions = resources.getStringArray(R.array.Gallery157011_photo_captions);

            if (photoFiles == null || photoTitles == null || photoCaptions == null) {
                return null;
            }

            // Must match the prefix built in getPhotoPath, so a page shows the same asset that is
            // shared or exported for its position.
            String assetRoot = "Gallery157011" + "/" + "gallery_816853_716526_157011";
            path = assetRoot + "/" + photoFiles[position];

            // Passing the current captionState means a page created after a toggle starts with the
            // right caption visibility.
            return PhotoViewerFragment.newInstance(path, photoTitles[position], photoCaptions[position], captionState, settings);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
                // Any older reference for this position is cleared before being replaced by the
                // fragment just returned.
                WeakReference<Fragment> cacheCell = fragmentCache.get(position);
                if (cacheCell != null) {
                    cacheCell.clear();
                }
                fragmentCache.put(position, new WeakReference<Fragment>(fragment));
            }
            return obj;
        }
    }

    Gallery157011_Content.PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    private boolean useIntentIndex = true;
    /**
     * Decided once, when the activity object is built; it controls the wallpaper menu entries and
     * setAsWallpaper.
     */
    private boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();
    private boolean shareEnabled = true;
    private boolean captionsEnabled = true;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    /**
     * True only between handing an asset stream to WallpaperManager and the next wallpaper-change
     * broadcast. The export and ATTACH_DATA path leaves it false, so that path never shows the
     * success toast.
     */
    private boolean wallpaperPending = false;
    /**
     * Field initializers run in declaration order, so captionsEnabled is already true here;
     * onCreate sets the value again anyway.
     */
    private boolean captionState = captionsEnabled;
    private ViewerSettings settings = null;

    /**
     * Receiver for when the system sets the wallpaper
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A wallpaper change not started here, or already reported, finds the flag false and
            // shows nothing.
            if (wallpaperPending) {
                Toast.makeText(context,
                        getString(R.string.wallpaper_set_successfully), Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    /**
     * Swaps either unpinned detail theme for its pinned counterpart; any other theme is returned
     * unchanged.
     */
    @Override
    protected final int getThemeStyle() {
        int theme = super.getThemeStyle();

        if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            theme = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (theme == R.style.DetailOverrides_UnpinnedNoImage) {
            theme = R.style.DetailOverrides_PinnedNoImage;
        }

        return theme;
    }

    @Override
    public final void setupAds() {
        super.setupAds();

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);

        // Loads the content-placement banner into the layout's ad container.
        AdManager.loadBanner(this, contentAdLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        int index = viewPager.getCurrentItem();
        if (index == -1) {
            return super.onContextItemSelected(item);
        }

        // Group ids match those used in onCreateContextMenu: 1 is wallpaper and 3 is share. Group
        // 2 is consumed without any action, and any other group goes to the superclass.
        switch (item.getGroupId()) {
            case 1:
                //Context menu
                if (wallpaperEnabled) {
                    ensureStoragePermission();
                }
                break;

            case 2:
                break;

            case 3:
                if (shareEnabled) {
                    Intent i = createShareIntent(index);
                    if (i != null) {
                        startActivity(i);
                    }
                }
                break;

            default:
                return super.onContextItemSelected(item);
        }

        return true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity();

        // After recreation the saved value is used, defaulting to visible when the key is missing;
        // on a fresh start captions follow captionsEnabled.
        captionState = (savedInstanceState != null) ? savedInstanceState.getBoolean(CaptionStateKey, true) : captionsEnabled;

        settings = ViewerSettings.from(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new Gallery157011_Content.PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);

        //Add a margin between pages
        viewPager.setPageMargin((int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    16.0f,
                    getResources().getDisplayMetrics()));

        // The adapter has to be attached before the setCurrentItem call below, or that call has no
        // pages to move to.
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        // An "index_position" extra opens the viewer on that page without a scroll animation; when
        // it is missing or -1, the pager stays on its first page.
        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            int position = -1;
            if (extras != null) {
                position = extras.getInt("index_position", -1);
            }

            if (position != -1) {
                viewPager.setCurrentItem(position, false);
            }
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);

        AdManager.loadBanner(this, contentAdLayout, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperEnabled) {
            // The group ids given here are what onContextItemSelected switches on; the item ids
            // are all 0.
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // Items for disabled features are removed from the inflated menu. The share item is
            // instead added in code, shown always as an action with its own icon.
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }

            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.captions) {
            // Flips visibility for all pages. The visible page animates, and live pages found
            // through the weak cache change without animation. Pages that do not exist yet pick up
            // captionState when getItem creates them.
            captionState = !captionState;

            //Set visibility of the captions in the currently visible fragment
            int index = viewPager.getCurrentItem();
            updatePhotoCaptions(index, captionState, true);

            //Set the visibility of the captions in the other fragments
            for (int i = 0; i < pagerAdapter.getCount(); i++) {
                if (i == index) {
                    continue;
                }

                PhotoViewerFragment fragment = null;

                WeakReference<Fragment> cacheCell = pagerAdapter.fragmentCache.get(Integer.valueOf(i));
                if (cacheCell != null) {
                    fragment = (PhotoViewerFragment)cacheCell.get();
                }
                if (fragment != null) {
                    fragment.setCaptionsVisible(captionState, false);
                }
            }

            return true;

        }
        switch (id) {
            case R.id.set_as_wallpaper:
                ensureStoragePermission();
                return true;
            case R.id.share:
                // Shares the image on the current page through the chooser built by
                // createShareIntent.
                Intent i = createShareIntent(viewPager.getCurrentItem());
                startActivity(i);
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        if (outState != null) {
            // Saved so onCreate and onRestoreInstanceState can restore the caption toggle.
            outState.putBoolean(CaptionStateKey, captionState);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {

        // Runs after onCreate and sets captionState from the same saved value, before the
        // superclass restores the view hierarchy.
        if (savedInstanceState != null) {
            captionState = savedInstanceState.getBoolean(CaptionStateKey, true);
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override protected void onStart() {
        super.onStart();
    }

    @Override protected void onStop() {
        super.onStop();
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While dragging, both the page at position and the one to its right are kept in step with
        // captionState; updatePhotoCaptions ignores position + 1 past the last page.
        updatePhotoCaptions(position, captionState, false);
        updatePhotoCaptions(position + 1, captionState, false);
    }

    @Override
    public final void onPageSelected(int position) {
        viewPager.e = null;

        updatePhotoCaptions(position, captionState, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {

    }
}
