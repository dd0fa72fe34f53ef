/*
 * Builds a share intent that sends the app's name and share text to an app the user picks.
 */
package com.mivorio.dev716526.app816853;

import android.content.Context;
import android.content.Intent;

final class ShareIntents {
    private ShareIntents() {
    }

    /** A chooser around ACTION_SEND of text telling of the app. */
    static Intent createShareIntent(final Context context) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.share_app_text));
        // Wrapping the intent in a chooser makes the system ask every time, with the share_using
        // string as the title.
        return Intent.createChooser(intent, context.getString(R.string.share_using));
    }
}
