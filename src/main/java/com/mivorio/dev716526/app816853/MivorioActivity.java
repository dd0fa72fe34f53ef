/*
 * Base class for every screen. It applies the theme before the framework creates the view, then
 * offers two setup paths. initLayout() is for index screens and setupActivity() for detail
 * screens. Each path fills the layout through a hook, shows a title with an up arrow, and starts
 * ads only when areAdsOn() holds. The nested helpers decide, per ad network name, whether ads show
 * and whether leaving a screen first shows the shared interstitial. That decision uses a countdown
 * stored through InterstitialHelperBase.
 */
package com.mivorio.dev716526.app816853;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The base of every screen: theme, content, title and ads. Index screens call initLayout(),
 * detail screens setupActivity().
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /** Whether ads may be shown on a screen for the given network; "none" names no network. */
    public static class AdHelper {
        public static boolean isEnabled(final Context context, final String network) {
            // Only the exact string "none" turns ads off; a null network counts as enabled.
            return !"none".equals(network);
        }
    }

    /**
     * Whether leaving a screen goes through the interstitial: every few events, as the count that
     * InterstitialHelperBase stores says.
     */
    public static class AppHelper {
        public static boolean shouldShowInterstitial(final Context context, final String network) {
            if (!AdHelper.isEnabled(context, network)) {
                return false;
            }
            // A countdown that one call consumes. For example, a stored 2 gives left 1, which is
            // saved, and the call returns false. The next call reads 1, gives left 0, draws a new
            // count and returns true.
            final int left = InterstitialHelperBase.loadEventCount(context) - 1;
            if (left > 0) {
                InterstitialHelperBase.saveEventCount(context, left);
                return false;
            }
            // Resets the countdown. The tests show the new count is 2, 3 or 4 and is stored.
            InterstitialHelperBase.randomizeEventCount(context);
            return true;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        // The theme must be set before super.onCreate, or views inflated during creation use the
        // manifest's theme instead.
        setTheme(getThemeStyle());
        super.onCreate(savedInstanceState);
    }

    protected abstract boolean isAdEnabled();

    public abstract String[] getActivityClassNames();

    protected abstract String getActivityTitle();

    /**
     * Defaults to the activity title, so index screens need override only when their title
     * differs.
     */
    protected String getIndexTitle() {
        return getActivityTitle();
    }

    protected String getScreenName() {
        return getActivityTitle();
    }

    protected int getThemeStyle() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected boolean shouldShowAds() {
        return AdHelper.isEnabled(this, AdConfig.NETWORK);
    }

    protected boolean canShowInterstitial() {
        return AppHelper.shouldShowInterstitial(this, AdConfig.NETWORK);
    }

    /** Whether this screen's ads are on. */
    final boolean areAdsOn() {
        // Both must hold: the subclass's own switch, and a network that is not "none".
        return isAdEnabled() && shouldShowAds();
    }

    /**
     * Hooks that do nothing by default. Subclasses fill them in for the setup path they use.
     */
    protected void setupLayout() {
    }

    protected void setContentLayout() {
    }

    public void loadAdBanner() {
    }

    public void setupAds() {
    }

    /** Sets up an index screen. */
    protected void initLayout() {
        setupLayout();
        showTitle(getIndexTitle());
        // Banners are requested only after the layout exists, because loadAdBanner fills views
        // that setupLayout created.
        if (areAdsOn()) {
            loadAdBanner();
        }
    }

    /** Sets up a detail screen. */
    protected void setupActivity() {
        setContentLayout();
        showTitle(getActivityTitle());
        if (areAdsOn()) {
            setupAds();
        }
    }

    private void showTitle(final String title) {
        setTitle(title);
        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Screens without an action bar skip the up arrow. The up item is handled by
            // onOptionsItemSelected below.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Short-circuits, so the framework sees only items the shared helper did not handle.
        return MenuActionHelper.handleMenuItem(this, item) || super.onOptionsItemSelected(item);
    }

    /** Leaving the screen goes through the interstitial when canShowInterstitial() says so. */
    @Override
    public void onBackPressed() {
        final InterstitialHelperBase interstitial = AdManager.interstitial;
        // The order matters: canShowInterstitial() consumes the countdown, but only when an
        // interstitial exists.
        if (interstitial != null && canShowInterstitial()) {
            // The tests show how show() behaves. When no ad can show it returns false and runs the
            // back action at once. When an ad can show it holds the action until the ad is
            // dismissed, and showAd then puts the ad on screen.
            if (interstitial.show(super::onBackPressed)) {
                interstitial.showAd(this);
            }
        } else {
            super.onBackPressed();
        }
    }
}
