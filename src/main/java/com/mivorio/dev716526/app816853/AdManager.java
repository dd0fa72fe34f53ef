/*
 * Puts banner views into screens' ad layouts, but only when the screen reports its ads on. It also
 * keeps one shared interstitial in a static field. initialize() creates and loads that
 * interstitial once, and onInterstitialFinished() loads the next one.
 * MivorioActivity.onBackPressed reads the same field, so until initialize() has run, leaving a
 * screen never goes through an interstitial.
 */
package com.mivorio.dev716526.app816853;

import android.app.Activity;
import android.content.IntentFilter;
import android.widget.LinearLayout;

import standin.ads.BannerView;

/**
 * Ads through the stand-in network: banners in the screens' ad layouts, and one interstitial.
 */
public final class AdManager {
    /**
     * Null until initialize() runs, and package-visible so other code and tests can read or
     * replace it.
     */
    static InterstitialHelperBase interstitial;

    private AdManager() {
    }

    /** Sets up and loads the interstitial, once. */
    public static void initialize() {
        if (interstitial != null) {
            return;
        }
        // Takes the Application instance, which is null before MivorioApplication.onCreate, so
        // initialize() must not run earlier.
        InterstitialHelperBase.appContext = MivorioApplication.getInstance();
        InterstitialHelperBase.audioReceiver = new InterstitialHelperBase.AudioServiceReceiver();
        InterstitialHelperBase.appContext.registerReceiver(InterstitialHelperBase.audioReceiver, new IntentFilter(""));
        interstitial = new InterstitialHelper(InterstitialHelperBase.appContext);
        interstitial.load();
    }

    public static void loadAd(final Activity activity, final LinearLayout layout) {
        loadBanner(activity, layout, AdConfig.Placement.CONTENT);
    }

    public static void showBanner(final Activity activity, final LinearLayout layout) {
        loadBanner(activity, layout, AdConfig.Placement.CONTENT);
    }

    /** Fills the layout with a banner where the screen's ads are on. */
    public static void loadBanner(final Activity activity, final LinearLayout layout, final AdConfig.Placement placement) {
        // Does nothing for a null layout, a screen that is not a MivorioActivity, or a screen
        // whose areAdsOn() is false. Such a layout keeps its current children.
        if (layout == null || !(activity instanceof MivorioActivity) || !((MivorioActivity) activity).areAdsOn()) {
            return;
        }
        // Clearing first means that repeated calls, as loadAd and showBanner both make, leave one
        // banner rather than a stack of them.
        layout.removeAllViews();
        layout.addView(new BannerView(activity));
    }

    /** Loads the next interstitial. */
    public static void onInterstitialFinished() {
        if (interstitial != null) {
            interstitial.load();
        }
    }
}
