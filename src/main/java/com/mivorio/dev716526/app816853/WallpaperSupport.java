/*
 * Checks what wallpaper features the device offers, and falls back to the system wallpaper picker.
 * It shows a hint before opening the picker.
 */
package com.mivorio.dev716526.app816853;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.widget.Toast;

/**
 * What a screen can fall back on when the "Set as" chooser cannot be used.
 */
final class WallpaperSupport {
    private WallpaperSupport() {
    }

    /** WallpaperManager.setStream exists from API 5. */
    static boolean canSetWallpaperStream() {
        // ECLAIR is API 5, so this is false only on devices older than that.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR;
    }

    /** Help is the system's wallpaper picker, where one is installed. */
    static boolean isHelpAvailable() {
        // Uses the Application instance, so it must run after MivorioApplication.onCreate.
        final MivorioApplication app = MivorioApplication.getInstance();
        // resolveActivity returns null when nothing handles ACTION_SET_WALLPAPER, so this answers
        // without starting anything.
        return new Intent(Intent.ACTION_SET_WALLPAPER).resolveActivity(app.getPackageManager()) != null;
    }

    /** Tells where the photo was saved and opens the wallpaper picker. */
    static void showHelp(final Activity activity) {
        Toast.makeText(activity, R.string.wallpaper_help, Toast.LENGTH_LONG).show();
        // startActivity throws ActivityNotFoundException when no picker exists, so callers should
        // check isHelpAvailable() first.
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
