/*
 * Starts an activity for an intent through one static helper, so screens share one launch path.
 */
package com.mivorio.dev716526.app816853;

import android.app.Activity;
import android.content.Intent;

final class ActivityLauncher {
    private ActivityLauncher() {
    }

    static void launch(final Activity activity, final Intent intent) {
        activity.startActivity(intent);
    }
}
