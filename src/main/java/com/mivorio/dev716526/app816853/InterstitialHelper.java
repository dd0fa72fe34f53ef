/*
 * Adapts the network's Interstitial to InterstitialHelperBase and tracks its own state. load()
 * moves NOT_LOADED to LOADING, and the network's onLoaded callback moves it to LOADED. showAd
 * moves it to SHOWING. Dismissal and failure callbacks are handed to the base class's
 * onAdDismissed and onAdFailed.
 */
package com.mivorio.dev716526.app816853;

import android.app.Activity;
import android.content.Context;

import standin.ads.Interstitial;

/**
 * The interstitial over the stand-in ad network.
 */
final class InterstitialHelper extends InterstitialHelperBase implements Interstitial.Listener {
    private final Interstitial ad;
    /**
     * One of the InterstitialState constants, changed only by load(), showAd and onLoaded here.
     */
    private int state = InterstitialState.NOT_LOADED;

    InterstitialHelper(final Context context) {
        ad = new Interstitial(context);
        ad.setListener(this);
    }

    @Override
    protected boolean isLoaded() {
        return ad.isLoaded();
    }

    @Override
    protected int getState() {
        return state;
    }

    @Override
    protected boolean isReady() {
        return state == InterstitialState.LOADED;
    }

    @Override
    protected boolean canShow() {
        // All three must hold: the inherited enabled flag, this helper's LOADED state, and the
        // network's own isLoaded.
        return enabled && isReady() && isLoaded();
    }

    @Override
    protected boolean showAd(final Activity activityToLeaveBehind) {
        // Set before showing, so callbacks that arrive during show already see SHOWING.
        state = InterstitialState.SHOWING;
        ad.show(activityToLeaveBehind);
        return true;
    }

    @Override
    protected void load() {
        // Repeat calls while a load is in flight or an ad is waiting are ignored, so at most one
        // network request is pending. From SHOWING or NOT_LOADED a new load starts.
        if (state == InterstitialState.LOADING || state == InterstitialState.LOADED) {
            return;
        }
        state = InterstitialState.LOADING;
        ad.load();
    }

    @Override
    public void onLoaded() {
        state = InterstitialState.LOADED;
    }

    @Override
    public void onDismissed() {
        onAdDismissed();
    }

    @Override
    public void onFailed() {
        onAdFailed();
    }
}
