/*
 * Carries the viewer settings that pages read, in a form that fragment arguments can hold.
 */
package com.mivorio.dev716526.app816853;

import android.content.Context;

import java.io.Serializable;

/**
 * What the viewer's pages read of the app's settings.
 */
final class ViewerSettings implements Serializable {
    /** How long captions take to fade in or out, in milliseconds. */
    final int captionFadeDuration;

    private ViewerSettings(final int captionFadeDuration) {
        this.captionFadeDuration = captionFadeDuration;
    }

    static ViewerSettings from(final Context context) {
        // Uses the platform's short animation time, in milliseconds, as the caption fade duration.
        // The value is fixed when from() runs.
        return new ViewerSettings(context.getResources().getInteger(android.R.integer.config_shortAnimTime));
    }
}
