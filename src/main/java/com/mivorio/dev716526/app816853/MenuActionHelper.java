/*
 * Handles options items and screen lookups that every MivorioActivity shares.
 */
package com.mivorio.dev716526.app816853;

import android.app.Activity;
import android.view.MenuItem;

import java.util.Arrays;

/**
 * Handles the options items that screens share.
 */
final class MenuActionHelper {
    private MenuActionHelper() {
    }

    /** Up goes back to where the screen came from; returns whether the item was handled. */
    static boolean handleMenuItem(final Activity activity, final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Finishing the activity returns to whatever screen is below it on the back stack,
            // whatever the parent declared in the manifest.
            activity.finish();
            return true;
        }
        return false;
    }

    /** The screen's position among its activity class names, or -1. */
    static int getSourceId(final Activity activity) {
        if (!(activity instanceof MivorioActivity)) {
            return -1;
        }
        // Matches the runtime class's simple name against the list, so a subclass gets its own
        // position, not its parent's. A name absent from the list gives -1, and a duplicate gives
        // its first position.
        return Arrays.asList(((MivorioActivity) activity).getActivityClassNames())
                .indexOf(activity.getClass().getSimpleName());
    }
}
