/*
 * Abstract base for interstitial ad helpers. Subclasses report load state and show the ad, while
 * this class runs a caller's pending action once the ad is skipped, fails or is dismissed, and
 * notifies AdManager each time. Static methods keep an event count in private SharedPreferences
 * and seed it with a random value from 2 to 4 when none is stored. A nested broadcast receiver
 * stores the last audio item when playback pauses while audioPending is set. The static fields are
 * shared by every instance and by that receiver.
 */
package com.mivorio.dev716526.app816853;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.Random;

public abstract class InterstitialHelperBase {

	/**
	 * Static state shared with AudioServiceReceiver, which sets lastAudioItem and clears
	 * audioPending.
	 */
	static AudioItem lastAudioItem = null;
	static boolean audioPending = false;

	static Context appContext = null;

	protected abstract boolean isLoaded();

	boolean enabled = true;

    private static final String PREFERENCES_NAME = "com.mivorio.dev716526.app816853.interstitial";
    private static final String SHOW_COUNT_KEY = "interstitialAdEventCount";
    static void saveEventCount(Context context, int interstitialAdCount) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(SHOW_COUNT_KEY, interstitialAdCount);
        editor.apply();
    }

    /** The stored count, or a new random one where none is stored yet. */
    static int loadEventCount(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // The first call, with nothing stored, picks a random count and saves it, so later calls
        // return that same value until it is overwritten.
        return preferences.contains(SHOW_COUNT_KEY) ? preferences.getInt(SHOW_COUNT_KEY, 0) : randomizeEventCount(context);
    }

    static int randomizeEventCount(Context context) {
        Random generator = new Random();

        int min = 2;
        int max = 4;
        // nextInt(3) gives 0 to 2, so v is 2, 3 or 4; for example, a draw of 1 yields 3.
        int v = generator.nextInt(max - min + 1) + min;

        saveEventCount(context, v);
        return v;
    }

    /**
     * Set by show and run at most once: runPendingAction clears it after running.
     */
    private Runnable pendingAction = null;

    private void runPendingAction() {
        if (pendingAction != null) {
            pendingAction.run();
            pendingAction = null;
        }
    }

    static AudioServiceReceiver audioReceiver = null;

    public static class AudioServiceReceiver extends BroadcastReceiver
    {
        @Override public void onReceive(Context context, Intent intent) {

            if (intent != null && "".equals(intent.getAction())) {

                String event = intent.getStringExtra("");

                // Enum valueOf throws when the event extra is missing or is not the name of a
                // PlaybackState constant.
                switch (AudioService.PlaybackState.valueOf(event)) {
	                case Paused: {
	                    // Only a pause that arrives while audioPending is set stores the item.
	                    // Clearing the flag keeps later pauses from overwriting it.
	                    if (audioPending) {
	                        lastAudioItem = intent.getParcelableExtra("");
	                        audioPending = false;
	                    }
                    }
                    break;

                    case Playing: {

                    }
                    break;
                    case Preparing: {

                    }
                    break;
                    case Stopped: {

                    }
                    break;

                    default: {

                    }
                    break;
                }
            }
        }
    }


    /**
     * Returns canShow(). The action runs at once when the ad is not loaded, cannot be shown or is
     * still loading. Otherwise it waits for onAdFailed or onAdDismissed. This method never calls
     * showAd itself.
     */
    public final boolean show(Runnable onShowAction) {
        pendingAction = onShowAction;

        if (getState() == InterstitialState.NOT_LOADED) {
            runPendingAction();
            AdManager.onInterstitialFinished();
            return canShow();
        }

        boolean canshow = canShow();

        if (!canshow || getState() == InterstitialState.LOADING) {
            runPendingAction();
            AdManager.onInterstitialFinished();
        }

        return canshow;
    }

    protected abstract int getState();

    protected abstract boolean isReady();

    protected abstract boolean canShow();

    protected abstract boolean showAd(Activity activityToLeaveBehind);

    protected abstract void load();

    /**
     * Runs the action only in the LOADED or SHOWING states, where show left it waiting; AdManager
     * is told the interstitial finished in every state.
     */
    protected final void onAdFailed() {
        if (getState() == InterstitialState.LOADED || getState() == InterstitialState.SHOWING) {
            runPendingAction();
        }
        AdManager.onInterstitialFinished();
    }

    /**
     * The action runs only when the dismissed ad was SHOWING; AdManager is told the interstitial
     * finished in every case.
     */
    protected final void onAdDismissed() {
        if (getState() == InterstitialState.SHOWING) {
            runPendingAction();
        }
        AdManager.onInterstitialFinished();
    }

    protected void onAdClosed() {
    }
}
