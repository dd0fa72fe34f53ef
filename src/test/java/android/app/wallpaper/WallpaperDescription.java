// Test-only: Robolectric 4.18.1's ShadowWallpaperManager names this API 36 class, which the SDK 35
// android-all jar lacks; without it WallpaperManager cannot load under Robolectric at SDK 35. Only
// SDK 36 code paths use it, so an empty class serves.
package android.app.wallpaper;

/**
 * An empty class under the platform's package name, so code that names
 * android.app.wallpaper.WallpaperDescription can load in tests.
 */
public final class WallpaperDescription {
}
