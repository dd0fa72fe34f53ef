/*
 * Robolectric tests that pin down the ad behaviour. They check which screens get banners and how
 * back presses go through the shared interstitial. They use a scripted interstitial to fix when
 * show() runs or holds its action and how failures release it. They also cover the 2-to-4 event
 * countdown and when the audio receiver clears its remembered item. AdManager.interstitial and the
 * InterstitialHelperBase fields are static and shared between tests, so each test sets the state
 * it relies on.
 */
package com.mivorio.dev716526.app816853;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

import standin.ads.BannerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The Robolectric application, which AdManager.initialize also uses as the interstitial's
     * context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** An interstitial whose state and readiness a test sets. */
    private static final class Scripted extends InterstitialHelperBase {
        /**
         * Fields the tests set directly. loads counts load() calls, so a test can see when a show
         * or failure asked for a new ad.
         */
        int state = InterstitialState.NOT_LOADED;
        boolean showable;
        int loads;

        /**
         * Treats LOADED and SHOWING as loaded, which relies on the InterstitialState constants
         * being ordered.
         */
        @Override protected boolean isLoaded() { return state >= InterstitialState.LOADED; }
        @Override protected int getState() { return state; }
        @Override protected boolean isReady() { return showable; }
        @Override protected boolean canShow() { return showable; }
        @Override protected boolean showAd(Activity activity) { state = InterstitialState.SHOWING; return true; }
        @Override protected void load() { loads++; }
    }

    /**
     * Counts runs of the action handed to show(), so each assertion can tell whether that action
     * ran.
     */
    private int runs;
    private final Runnable action = () -> runs++;

    @Before
    public void resetAds() {
        // Clears the static interstitial before each test, so a previous test's ad, scripted or
        // real, does not carry over.
        AdManager.interstitial = null;
    }

    @Test
    public void bannersFillOnlyTheLayoutsOfScreensWithAdsOn() {
        // The viewer screen has ads on, so its content layout gets a BannerView as its first
        // child.
        final Gallery157011_Content viewer = AppFlow.openViewer(0);
        assertTrue(((LinearLayout) viewer.findViewById(R.id.contentAdLayout)).getChildAt(0) instanceof BannerView);

        final Gallery157011 index = AppFlow.openIndex();
        final LinearLayout indexAds = (LinearLayout) index.findViewById(R.id.contentAdLayout);
        // The index screen's ads are off, so neither entry point adds a banner and its layout
        // stays empty.
        AdManager.loadBanner(index, indexAds, AdConfig.Placement.CONTENT);
        AdManager.loadAd(index, indexAds);
        assertEquals(0, indexAds.getChildCount());
    }

    @Test
    public void leavingAScreenGoesThroughTheInterstitialWhenItsTurnComes() {
        final Gallery157011 index = AppFlow.openIndex();
        // Opening a screen has created and loaded the real interstitial, registered the audio
        // receiver, and stored the application as appContext.
        final InterstitialHelperBase interstitial = AdManager.interstitial;
        assertTrue(interstitial instanceof InterstitialHelper);
        assertNotNull(InterstitialHelperBase.audioReceiver);
        assertEquals(context, InterstitialHelperBase.appContext);
        assertEquals(InterstitialState.LOADED, interstitial.getState());

        // A count of 1 makes the next back press the interstitial's turn.
        InterstitialHelperBase.saveEventCount(index, 1);
        index.onBackPressed();
        // The interstitial appears as a dialog, and the screen stays open while the dialog is up.
        final Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        assertFalse(index.isFinishing());
        ad.dismiss();
        // After dismissal the held back action runs once the main looper is idle, and the screen
        // finishes.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(index.isFinishing());
        // The interstitial is loaded again after dismissal, so the next turn finds an ad ready.
        assertEquals(InterstitialState.LOADED, interstitial.getState());

        // The viewer names no network for interstitials: back leaves at once.
        final Gallery157011_Content viewer = AppFlow.openViewer(0);
        // Even with the countdown at its turn, back finishes the viewer at once.
        InterstitialHelperBase.saveEventCount(viewer, 1);
        viewer.onBackPressed();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void showRunsTheActionAtOnceUnlessAnAdCanShow() {
        final Scripted ad = new Scripted();
        AdManager.interstitial = ad;
        // Nothing loaded and not showable: show() returns false and runs the action at once, so
        // runs is 1.
        assertFalse(ad.show(action));
        assertEquals(1, runs);
        ad.state = InterstitialState.LOADING;
        ad.showable = true;
        // With LOADING and showable, show() returns true, yet the action still runs at once, so
        // runs is 2.
        assertTrue(ad.show(action));
        assertEquals(2, runs);
        ad.state = InterstitialState.LOADED;
        ad.showable = false;
        // With LOADED but not showable, show() returns false and runs the action, so runs is 3.
        // Each of the three calls has asked for a load.
        assertFalse(ad.show(action));
        assertEquals(3, runs);
        assertEquals(3, ad.loads);

        ad.showable = true;
        // With LOADED and showable, the action is held, so runs stays 3.
        assertTrue(ad.show(action));
        assertEquals(3, runs);
        // A dismissal while the ad was never shown releases nothing.
        ad.onAdDismissed();
        assertEquals(3, runs);
        ad.showAd(null);
        // After showAd moves the state to SHOWING, the first dismissal runs the held action, so
        // runs is 4. The second dismissal finds none to run.
        ad.onAdDismissed();
        ad.onAdDismissed();
        assertEquals(4, runs);
    }

    @Test
    public void failuresRunThePendingActionOnlyWhenLoadedOrShowing() {
        final Scripted ad = new Scripted();
        AdManager.interstitial = ad;
        ad.state = InterstitialState.LOADED;
        ad.showable = true;
        ad.show(action);
        // A failure while the state is LOADING keeps the held action pending, and by then one load
        // has been requested.
        ad.state = InterstitialState.LOADING;
        ad.onAdFailed();
        assertEquals(0, runs);
        assertEquals(1, ad.loads);
        ad.state = InterstitialState.SHOWING;
        // A failure while SHOWING releases the held action, so runs becomes 1.
        ad.onAdFailed();
        assertEquals(1, runs);
    }

    @Test
    public void eventCountIsTwoToFourAndSpacesInterstitials() {
        final Set<Integer> seen = new HashSet<>();
        // Two hundred draws are enough for all three values to appear. Every draw is also stored,
        // since loadEventCount reads back the same count.
        for (int i = 0; i < 200; i++) {
            final int count = InterstitialHelperBase.randomizeEventCount(context);
            assertEquals(count, InterstitialHelperBase.loadEventCount(context));
            seen.add(count);
        }
        // The set of values seen must equal {2, 3, 4} exactly: no value outside that range, and
        // none of the three missing.
        assertEquals(new HashSet<>(java.util.Arrays.asList(2, 3, 4)), seen);

        InterstitialHelperBase.saveEventCount(context, 2);
        // A stored 2 spaces the interstitial out: the first call returns false and saves 1, and
        // the second returns true.
        assertFalse(MivorioActivity.AppHelper.shouldShowInterstitial(context, AdConfig.NETWORK));
        assertTrue(MivorioActivity.AppHelper.shouldShowInterstitial(context, AdConfig.NETWORK));
        InterstitialHelperBase.saveEventCount(context, 1);
        // The "none" network returns false before the countdown is read, even when it stands at 1.
        assertFalse(MivorioActivity.AppHelper.shouldShowInterstitial(context, "none"));
    }

    @Test
    public void audioReceiverKeepsThePausedItemOnlyWhileAudioIsPending() {
        // An item made from an empty parcel, used only to check identity afterwards.
        final AudioItem kept = AudioItem.CREATOR.createFromParcel(Parcel.obtain());
        final Intent paused = new Intent("").putExtra("", AudioService.PlaybackState.Paused.name());
        final InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        InterstitialHelperBase.lastAudioItem = kept;
        InterstitialHelperBase.audioPending = false;
        // With audioPending false, a paused broadcast leaves the kept item in place.
        receiver.onReceive(context, paused);
        assertEquals(kept, InterstitialHelperBase.lastAudioItem);

        InterstitialHelperBase.audioPending = true;
        // With audioPending true, the same broadcast clears the flag.
        receiver.onReceive(context, paused);
        assertFalse(InterstitialHelperBase.audioPending);
        // The extra names are empty, so the item's extra is the state's string and no item is read.
        assertNull(InterstitialHelperBase.lastAudioItem);
    }
}
