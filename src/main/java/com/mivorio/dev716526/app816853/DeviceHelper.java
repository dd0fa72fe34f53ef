/*
 * Answers screen questions, namely tablet size and display width, from a context's resources.
 */
package com.mivorio.dev716526.app816853;

import android.content.Context;
import android.content.res.Configuration;

final class DeviceHelper {
    private DeviceHelper() {
    }

    /** A large or extra large screen counts as a tablet. */
    static boolean isTablet(final Context context) {
        // Masks the size bits and compares them: LARGE (3) and XLARGE (4) pass, while SMALL (1),
        // NORMAL (2) and UNDEFINED (0) fail.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The display's width in pixels. */
    static int getScreenWidth(final Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
