/*
 * Reports whether the system forbids this app from setting the wallpaper.
 */
package com.mivorio.dev716526.app816853;

import android.app.WallpaperManager;
import android.os.Build;

final class DeviceCapabilities {
    private DeviceCapabilities() {
    }

    /** True where this app may not set the wallpaper. */
    static boolean isWallpaperRestricted() {
        // Before API 24 the permission checks below cannot be called, so older devices count as
        // unrestricted.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            return false;
        }
        final WallpaperManager manager = WallpaperManager.getInstance(MivorioApplication.getInstance());
        return !manager.isWallpaperSupported() || !manager.isSetWallpaperAllowed();
    }
}
