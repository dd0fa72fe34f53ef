/*
 * Shows a grid of photo thumbnails from the app's bundled assets, opens a content activity when
 * one is tapped, and offers a long-press menu to set a photo as wallpaper or share it. onCreate
 * sizes square columns from the display and wires up a GalleryAdapter. The adapter's view holders
 * report taps through onPhotoClick and build the context menu with the adapter position as the
 * item id. onContextItemSelected routes by menu group; the wallpaper path checks storage write
 * permission first and keeps the position in selectedPosition so onRequestPermissionsResult can
 * resume it. A receiver registered in onCreate and unregistered in onDestroy shows a toast when a
 * wallpaper change arrives while wallpaperPending is set.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery157011 extends MivorioActivity 
	implements OnPhotoClickListener
{
    /** Flags for whether the wallpaper and share features are enabled. */
    private static boolean shareEnabled = true;
    /**
     * Static and shared by every view holder. Wallpaper is offered only where this app may set it.
     */
    private static boolean wallpaperEnabled = !DeviceCapabilities.isWallpaperRestricted();

    /**
     * Shared by every instance; shouldShowAds asks it with the key "none".
     */
    private static MivorioActivity.AdHelper
		adHelper = new MivorioActivity.AdHelper();
    
    /**
     * Class that provides the adapter for the contents grid view.  Responsible 
     * for loading thumbnails and drawables image resources for placeholders.
     */
    public static final class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.PhotoViewHolder> {
    	/**
    	 * String array of thumbnail file names; adapter positions index into it.
    	 */
    	int photoArrayRes = R.array.Gallery157011_photo_index_files;
		String[] photoFiles;
	    private ImageLoader imageLoader = null;
	    Resources resources;
	    private final LayoutInflater inflater;
	    /**
	     * Side length in pixels of each square thumbnail, computed by the activity in onCreate.
	     */
	    private int columnWidth;
	    private OnPhotoClickListener clickListener;
	    
	    public GalleryAdapter(Context context, int photoWidth, OnPhotoClickListener listener) {
			inflater = LayoutInflater.from(context);
			imageLoader = ImageLoader.from(context);
			resources = context.getResources();
			// Read once at construction, so getItemCount stays fixed for the adapter's life.
			photoFiles = resources.getStringArray(photoArrayRes);
	    	columnWidth = photoWidth;
	    	clickListener = listener;
	    }

		@Override
		public int getItemCount() {
			return photoFiles.length;
		}

	    /**
	     * A ViewHolder for the grid view.
	     * 
	     */
	    public static final class PhotoViewHolder extends RecyclerView.ViewHolder
	    	implements View.OnClickListener, View.OnCreateContextMenuListener {
	        /* cover thumbnail */
	        ImageView thumbnail = null;
			private OnPhotoClickListener listener;

			/**
			 * Every holder handles clicks, but registers for context menus only when wallpaper or
			 * share is enabled. With both off, a long press shows no menu.
			 */
			public PhotoViewHolder(View v, int thumbSize, final OnPhotoClickListener clickListener) {
				super(v);
				listener = clickListener;
				v.setOnClickListener(this);
				if (wallpaperEnabled || shareEnabled) {
					v.setOnCreateContextMenuListener(this);
				}
				thumbnail = v.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Forces the thumbnail to a thumbSize by thumbSize square so grid cells line
					// up with the computed column width.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbSize, thumbSize);
					thumbnail.setLayoutParams(params);
				}
			}

			@Override
			public void onClick(View v) {
				if (listener != null) {
					// getAdapterPosition can return RecyclerView.NO_POSITION while the holder is
					// being unbound, and that value is passed on unchanged.
					int position = getAdapterPosition();
					listener.onPhotoClick(position);
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					// The group id selects the action in onContextItemSelected (1 for wallpaper, 3
					// for share), and the item id carries the adapter position, so the activity
					// needs no holder state to know which photo was chosen.
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}								
			}
	    }
    
	    /**
	     * Binds the thumbnail image for the given position.  A cached
	     * drawable is shown right away, otherwise the load task fills it in.
	     */
	    @Override
		public final void onBindViewHolder(PhotoViewHolder holder, int position) {
			if (holder == null) {
				// We received a spurious event - ignore it.
				return;
			}		
			if (holder.thumbnail != null) {
				// Thumbnail path is the index entry under the gallery folder; for example, an
				// entry "a.jpg" gives "Gallery157011/gallery_816853_716526_157011/a.jpg".
				String itemFile = "Gallery157011/gallery_816853_716526_157011/" + photoFiles[position];
				ImageLoadTask task = new ImageLoadTask(holder.thumbnail, itemFile);
				// The tag records which asset this recycled view currently expects, and it is
				// cleared once a ready drawable is applied directly.
				holder.thumbnail.setTag(itemFile);
				// When load returns null, the view keeps its tag and whatever drawable it held
				// before until the task delivers the new one.
				BitmapDrawable d = imageLoader.load(itemFile, task);
				if (d != null) {
					holder.thumbnail.setImageDrawable(d);
					holder.thumbnail.setTag(null);
				}
			}		
	    }
	    
		@Override
		public final PhotoViewHolder onCreateViewHolder(ViewGroup parent,
				int viewType) {
				// attachToRoot is false because RecyclerView attaches item views itself.
				View itemView = LayoutInflater
						.from(parent.getContext())
						.inflate(R.layout.index_grid_entry, parent, false);
				return new PhotoViewHolder(itemView, columnWidth, clickListener);
		}
	}
	    
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
	GalleryAdapter adapter;
    /**
     * -1 means not yet resolved; onCreate fills it once from MenuActionHelper.
     */
    int sourceId = -1;
    /**
     * Read later by the rationale dialog's listener when it requests permission.
     */
    int permissionRequestCode;
    /**
     * Holds the chosen photo across the asynchronous permission request, so the result callback
     * can resume the same wallpaper action.
     */
    private int selectedPosition;
    private int pendingIndex = -1;
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on failure or after the
     * success toast. The chooser path never sets it, so changes made through the chooser produce
     * no toast here.
     */
    private boolean wallpaperPending = false;
	private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
	private int columnWidth = 0;
	private int spanCount = 0;
	/**
	 * 1 selects a grid; 0 or any other value selects a vertical list.
	 */
	private int layoutType = 1;
    
    /**
     * A receiver which reports a completed wallpaper change.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public final void onReceive(Context context, Intent intent) {
			// Ignores wallpaper-change broadcasts that this activity did not start directly.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully,
						Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}		
    }
	
    /**
     * Save the full resolution image for a particular asset into a common 
     * location on the phone. 
     * 
     * @param position - the photo to copy to storage.
     * @param forWallpaper - allow different file name for wallpaper.  
     * Allows for using same name regardless of actual file chosen for photo.
     * @return A URI to the saved image or null if not successful.
     */
	private Uri copyPhotoToGallery(int position, boolean forWallpaper) {
		// Builds the asset path, chooses a file name, makes the target folder, picks a free file
		// name there, then copies the asset. An empty asset path returns null before any file
		// work.
		final String imageUri = getPhotoAssetPath(position);
		File destFile = null;
		Uri dest = null;
		if (imageUri == "") {
			return dest;
		}
		Uri sourceUri = Uri.parse(imageUri);
		if (sourceUri != null) {
			String fileName = sourceUri.getLastPathSegment();
			// The extension keeps its dot; for example, "sunset.png" gives ".png".
			String fileExt = fileName.substring(fileName.lastIndexOf("."));
			// Wallpaper copies always use the base name "wallpaper" with the source's extension.
			// Repeated sets then yield wallpaper.png, wallpaper1.png, and so on through
			// uniqueFilePath.
			if (forWallpaper) {
				if (fileName != null && !"".equals(fileName)) {
					fileExt = fileName.substring(fileName.lastIndexOf("."));
					fileName = "wallpaper";
				} else {
					fileName = "wallpaper";
					fileExt = ".jpg";
				}		
			} else if (fileName == null || "".equals(fileName)) {
				fileName = "image";
				fileExt = ".jpg";
			}
			File folder = null;
			// From API 8 the public Pictures directory is used; older builds build the same path
			// by hand under the external storage root. Both end in the same fixed subfolder.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				folder = new File(
					Environment.getExternalStoragePublicDirectory(
							Environment.DIRECTORY_PICTURES), 
							File.separator + "Baldy’s Basix in Education");
			} else {
				folder = new File(Environment.getExternalStorageDirectory() 
						+ File.separator + "Pictures" + File.separator 
						+ "Baldy’s Basix in Education");
			}
			if ( !folder.exists() ) {
				// Creates the subfolder and any missing parents on first use.
				folder.mkdirs();
			}
			String folderPath = folder.getAbsolutePath();
			if (folderPath != null) {
				String destPath = uniqueFilePath(folderPath, fileName, fileExt);
				if (destPath != null) {
					dest = Uri.parse(destPath);
					if (dest != null) {
						destFile = new File(dest.getPath());
					}
				}
			}
		}
		if (destFile != null) {
			try {
				// The scanner broadcast is sent only after a successful copy. If the copy fails,
				// the partial file is removed and null is returned.
				copyAssetToFile(getResources().getAssets().openFd(imageUri), destFile);
				// Broadcast the image to ensure it appears in the gallery.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, dest));			
			} catch (IOException e) {
				e.printStackTrace();
				destFile.delete();
				dest = null;
			}
		}
		return dest;
	}
	
	private static String uniqueFilePath(String folder, String fileName, String ext) {
		int count = 0;
		String fullName = fileName + ext;
		File file = new File(folder, fullName);
		while (file.exists()) {
			fullName = fileName + ++count + ext;
			file = new File(folder, fullName);
		};
		return "file://" + folder + File.separator + fullName;
	}
	
	/**
	 * Copy the original asset to disk. 
	 * @param source the asset descriptor.
	 * @param dest the destination file.
	 * @throws IOException for the file operations.
	 */
	private static void copyAssetToFile(AssetFileDescriptor source, File dest) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			// 8 KB buffer; each pass writes only the i bytes actually read, and -1 marks the end
			// of the asset.
			byte[] buf = new byte[8192];
		
            in = new BufferedInputStream(source.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));

            int i;
            while ((i = in.read(buf)) != -1) {
                out.write(buf, 0, i);
            }
		} catch (IOException ioe) {
			ioe.printStackTrace();
			throw ioe;
		} finally {
			// Closing the buffered output flushes its remaining bytes to the file, so a close
			// failure is rethrown and the caller treats the copy as failed.
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
				throw ioe;
			}
		}		
	}
	
	/**
	 * Generate a path to use for a photo asset.
	 * @param position the index of the selected asset.
	 * @return the file path for use with the asset manager.
	 */
	private String getPhotoAssetPath(int position) {
		// Full-size images come from the same folder as the thumbnails but from a separate array.
		// A position must name the same photo in Gallery157011_photo_files and in the thumbnail
		// index array.
		String photosFolder = "Gallery157011/gallery_816853_716526_157011";
		int fileArrayRes = R.array.Gallery157011_photo_files;		
		String[] fileNames = getResources().getStringArray(fileArrayRes);
		String fullImageFileName = "";
		String imageUri = "";
		if (fileNames[position] != "") {
			fullImageFileName = fileNames[position];
			imageUri = photosFolder + "/" + fullImageFileName;
		}
		return imageUri;
	}

	/**
	 * Method to set the specified photo as wallpaper.  Offers the photo
	 * through the "Set As..." chooser, and uses the default API directly on
	 * older platforms or when no chooser can be shown.
	 * 
	 * @param position the photo to set as wallpaper.
	 */
	private void setAsWallpaper(final int position) {
		// On API 9 and later, or when stream support is reported, the photo is copied to storage
		// and offered through a chooser. Otherwise the asset stream goes straight to
		// WallpaperManager.
		if (!wallpaperEnabled) {
			return;
		}
		InputStream in = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD
				|| WallpaperSupport.canSetWallpaperStream()) { 
			if (wallpaperEnabled) {
				// Copy the photo to the gallery and offer it through "Set As...".
				final String imageUri = getPhotoAssetPath(position);
				if (imageUri == "") {
					return;
				}
				// wallpaperEnabled is true here after the checks above, so the copy is saved under
				// the "wallpaper" base name.
				Uri dest = copyPhotoToGallery(position, wallpaperEnabled);
				if (dest == null) {
					Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					return;
				}
				Uri image = null;
				File imageFile = new File(dest.getPath());					
				String filePath = imageFile.getAbsolutePath();
				final String[] projection = new String[] {
					MediaStore.Images.Media._ID
				};
				// Looks up the copy by absolute path in the DATA column. If the media scanner
				// already indexed it, its row is reused; otherwise a row holding only the path is
				// inserted.
				final String selection = MediaStore.Images.Media.DATA + "=? ";
				final String[] selectionArgs = new String[] {filePath};
				final Cursor cursor = getContentResolver().query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
						projection, selection, selectionArgs, null);
				if (cursor != null && cursor.moveToFirst()) {
					final int imageIndex = cursor
							.getInt(cursor.getColumnIndex(MediaStore.Images.Media._ID));
					// For example, an _ID of 42 gives the external images content URI with "/42"
					// appended.
					image = Uri.withAppendedPath(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							String.valueOf(imageIndex));
				} else if (imageFile.exists()) {
					ContentValues values = new ContentValues();
					values.put(MediaStore.Images.Media.DATA, filePath);
					image = getContentResolver().insert(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							values);
				}
				if (cursor != null) {
					cursor.close();
				}
				if (image != null) {							
					// ACTION_ATTACH_DATA lists "Set as" targets. The "mimeType" extra repeats the
					// type for receivers that read it, and the grant flags let the chosen app open
					// the content URI.
					Intent chooser = new Intent(Intent.ACTION_ATTACH_DATA);
					chooser.setDataAndType(image, "image/*");
					chooser.putExtra("mimeType", "image/*");
					chooser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
							| Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
					
					final Intent intent = Intent.createChooser(chooser,
							getString(R.string.set_as_chooser_title));
					// NEW_TASK lets the chooser start as a task of its own.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					try {							
						startActivity(intent);
						return;
					} catch (ActivityNotFoundException anfe) {
						// When no chooser can start, the help screen takes precedence over setting
						// the wallpaper directly.
						if (WallpaperSupport.isHelpAvailable()) {
							WallpaperSupport.showHelp(this);
							return;
						}
						// Couldn't show picker - fallback to standard method.
						try {
							if (imageUri == "") {
								return;
							}
							InputStream tin = null;
							try {
								wallpaperPending = true;
								tin = getResources().getAssets().open(imageUri);
								WallpaperManager.getInstance(Gallery157011.this).setStream(tin);
							} catch (IOException e) {
								wallpaperPending = false;
								Toast.makeText(
										Gallery157011.this,
										R.string.failed_to_set_wallpaper,
										Toast.LENGTH_LONG).show();
							} finally {
								if (tin != null) {
									try { tin.close(); } catch (IOException e) { }
								}
							}
						} catch (NullPointerException npe) {
							// Ignore - nothing more to try.
						}
					}
				}
			}
			// If no MediaStore URI could be found or inserted, the method ends here without any
			// message.
			return;
		}
		
		// Path for older platforms without stream support: reads the asset directly, and no copy
		// is written to storage.
		final String imageUri = getPhotoAssetPath(position);
		if (imageUri == "") {
			return;
		}

		try {
			// Set before the call so the change broadcast, which may arrive once setStream
			// succeeds, finds the flag already on.
			wallpaperPending = true;
			in = getResources().getAssets().open(imageUri);
			WallpaperManager.getInstance(Gallery157011.this).setStream(in);
		} catch (IOException e) {
			wallpaperPending = false;
			Toast.makeText(
					Gallery157011.this, 
					R.string.failed_to_set_wallpaper, 
					Toast.LENGTH_LONG)
					.show();
		} finally {
			if (in != null) {
				try { in.close(); } catch (IOException e) { }
			}
		}
	}
	
	@Override
	public final void onPhotoClick(int position) {
		try {
			// The content activity is looked up by name at runtime; if the class is absent, a tap
			// does nothing.
			Class<?> contentsClass = Class.forName("com.mivorio.dev716526.app816853.Gallery157011_Content");
		    Intent intent = new Intent(this, contentsClass);
		    // With CLEAR_TOP, an existing content activity in the task has the activities above it
		    // removed and receives this intent.
		    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		    // Tells the content activity which index entry was tapped.
		    intent.putExtra("index_position", position);		  
			ActivityLauncher.launch(this, intent);
		} catch (ClassNotFoundException e) {
			// No content activity to open - ignore.
		}
	}

	@Override
	protected final boolean isAdEnabled() {
		return false;
	}

	@Override
	public final String[] getActivityClassNames() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected final String getIndexTitle() {
		return "Photo Index";
	}

	@Override
	protected final String getActivityTitle() {
		return getString(R.string.Gallery157011_activity_title);
	}

	@Override
	protected final boolean shouldShowAds() {
		return adHelper.isEnabled(this, "none");
	}

	@Override
	protected final void setupLayout() {
		setContentView(R.layout.photo_index_main);
	}

	@Override
	public final void loadAdBanner() {
		super.loadAdBanner();
		// Places the banner in contentAdLayout; onCreate also shows it there when the activity is
		// created.
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);				
		AdManager.showBanner(this, adLayout);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();		
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// The item id is the adapter position set when the menu was built. A holder reports
		// RecyclerView.NO_POSITION when it is no longer bound.
		int position = item.getItemId();
		if (position == RecyclerView.NO_POSITION) {
			// Spurious call - ignore.
			return super.onContextItemSelected(item);
		}
		// Groups match those added in onCreateContextMenu: 1 is wallpaper and 3 is share. Group 2
		// is never added by the holder and just returns true.
		switch (item.getGroupId()) {
			case 1:
				if (wallpaperEnabled) {
					// Stored so the rationale dialog's listener requests with this code;
					// onRequestPermissionsResult handles it under case 2.
					permissionRequestCode = 2;
					selectedPosition = position;
					int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
					if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
						// True after an earlier denial without "don't ask again". The dialog
						// explains the need and requests only on OK; Cancel does nothing.
						if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
						    String message = getString(R.string.file_save_permission_request);
						    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
								
								@Override
								public void onClick(DialogInterface dialog, int which) {
									switch (which) {
										case DialogInterface.BUTTON_POSITIVE:
											ActivityCompat.requestPermissions(Gallery157011.this, new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, permissionRequestCode);
										break;
									}
								}
							};
						    new AlertDialog.Builder(this)
					        .setMessage(message)
					        .setPositiveButton(android.R.string.ok, listener)
					        .setNegativeButton(android.R.string.cancel, listener)
					        .create()
					        .show();
						} else {
						    // No explanation needed, we can request the permission.
						    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
							return true;
						}
					} else {
						// Permission already granted, so the wallpaper is set right away.
						setAsWallpaper(selectedPosition);
					}
				}
				return true;
			case 2:
				break;
			case 3:
				if (shareEnabled) {
					Intent chooser = null;
					if (shareEnabled) {
						final Intent intent = new Intent(Intent.ACTION_SEND);
						intent.setType("image/jpeg");
						final String imageUri = getPhotoAssetPath(position);
						if (imageUri != "") {
							// Points at the asset path through the app's file provider authority,
							// so sharing writes no copy to storage.
							intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev716526.app816853.provider.FileAssetProvider/" + imageUri));
							chooser = Intent.createChooser(intent, getString(R.string.share_using));
						} 
					}
					// With an empty asset path there is no chooser; the switch breaks and the
					// method still reports the item handled.
					if (chooser != null) {
						  startActivity(chooser);
						  return true;
					}
				}				
				break;
			default:
				return super.onContextItemSelected(item);
		}		
		return true;
	}
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	// Registered for the activity's whole life and paired with the unregister in onDestroy.
    	IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
    	registerReceiver(wallpaperReceiver, filter);
    	if (sourceId == -1) {
			sourceId = MenuActionHelper.getSourceId(this);
    	}
    	initLayout();    	
    	recyclerView = findViewById(R.id.recycler);
    	if (recyclerView != null) {
    	    WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
    	    Display display = windowManager.getDefaultDisplay();
    	    // Column width is a third of the shorter side. For example, on 1000x1800: min(333,
    	    // 600) = 333, and 1000 / 333.0 = 3.003 gives spanCount 3. Since 3 < 3.003, spanCount
    	    // rounds up to 4, then columnWidth = 1000 / 4 = 250. On 1080x1920 the width divides
    	    // evenly: 3 columns of 360.
    	    columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
    	    spanCount = (int) (display.getWidth() / (double)columnWidth);
    	    if (spanCount < (display.getWidth() / (double)columnWidth)) {
    	    	spanCount++;
    	    }
    	    // Recomputed so spanCount columns fill the display width, apart from any remainder
    	    // lost to integer division.
    	    columnWidth = display.getWidth() / spanCount;
    		// use this setting to improve performance if you know that changes
    		// in content do not change the layout size of the RecyclerView
    		recyclerView.setHasFixedSize(true);

    		switch (layoutType) {
    			case 0:
    				layoutManager = new LinearLayoutManager(this);
    				break;    			
    			case 1:
    				layoutManager = new GridLayoutManager(this, spanCount);            
    	    		break;
    			default:
		    		layoutManager = new LinearLayoutManager(this);
		    		break;
    		}
    		recyclerView.setLayoutManager(layoutManager);
    	    adapter = new GalleryAdapter(this, columnWidth, this);
    	    if (layoutType == 1) {
    	    	// Only the grid layout gets spacing between items.
    	    	recyclerView.addItemDecoration(new ItemSpacingDecoration(this, 4.0F));
    	    }
			recyclerView.setAdapter(adapter);
    	}    	
		// Shows the banner at creation, independently of loadAdBanner.
		LinearLayout adLayout = findViewById(R.id.contentAdLayout);				
		AdManager.showBanner(this, adLayout);
    }

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Matches the registration in onCreate.
		unregisterReceiver(wallpaperReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();		
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			String permissions[], int[] grantResults) {
	    switch (requestCode) {
		case 2:
		    // grantResults is empty when the request was interrupted, which counts as not granted.
		    if (grantResults.length > 0
			    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
		    	// Uses the position saved in onContextItemSelected before the permission request.
		    	setAsWallpaper(selectedPosition);
		    }
		    break;
		default:
		    super.onRequestPermissionsResult(requestCode, permissions,
			    grantResults);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
}
