package com.mivorio.dev716526.app816853;

import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;

/**
 * Subclasses decide whether the action bar is hidden and whether a content ad is shown.
 */
public abstract class DashboardActivity extends MivorioRecyclerActivity {
    /**
     * Reference to header image loader for currently loaded content.
     */
    private ImageView headerImage;

    /**
     * -1 means the index is unknown. It is only resolved when the action bar is not hidden.
     */
    int dashboardIndex = -1;

    /**
     * Overridden method to handle back button clicks.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (this.hideActionBar()) {
            ActionBar actionBar = this.getSupportActionBar();

            if (actionBar != null) {
                actionBar.hide();
            }
        } else if (this.dashboardIndex == -1) {
            final String[] dash_classes = getActivityNames();
            final String our_class = this.getClass().getName();
            final String package_prefix = this.getPackageName() + ".";

            for (int i = 0, e = dash_classes.length; i < e; ++i) {
                // Matches the full class name against the package name plus each entry, and takes
                // the first match.
                if (our_class.equals(package_prefix + dash_classes[i])) {
                    this.dashboardIndex = i;
                    break;
                }
            }
        }

        // See if we are enabled to have ads on the dashboard.
        if (this.isContentAdEnabled()) {
            // Get the ad holder's container and set the ad in the view.
            AdManager.loadAd(this, this.findViewById(R.id.contentAdLayout));
        }

        //Initialize the admanager on the dashboard.
        AdManager.initialize();
    }

    /**
     * Overridden method to set menu bar options.
     *
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        final MenuInflater inflater = this.getMenuInflater();

        if (inflater != null) {
            inflater.inflate(R.menu.dashboard_options_menu, menu);
        }

        // The share item is added in code after the inflated menu, so it appears alongside the XML
        // items.
        MenuItem shareMenuItem = menu.add(android.view.Menu.NONE, R.id.share, android.view.Menu.NONE, R.string.options_menu_share);

        if (shareMenuItem != null) {
            shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

            if (shareMenuItem != null) {
                shareMenuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareMenuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Release the header content image.
        if (this.headerImage != null) {
            // Clearing both drawables lets the image content be released after the activity is
            // gone.
            this.headerImage.setImageDrawable(null);
            this.headerImage.setBackgroundDrawable(null);
            this.headerImage = null;
        }
    }

    /**
     * Specify our action handlers.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Share is handled before MenuActionHelper, so the helper never sees this item.
        if (item.getItemId() == R.id.share) {
            startActivity(ShareIntents.createShareIntent(this));
            return true;
        }

        // Returns true if either the helper or the superclass handled the item.
        if (!MenuActionHelper.handleMenuItem(this, item)) {
            if (super.onOptionsItemSelected(item)) {
                return true;
            }
        } else {
            return true;
        }

        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /*
     * (non-javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    protected void onResume() {
        super.onResume();
    }

    /*
     * (non-javadoc)
     * @see android.app.Activity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();
    }

    /*
     * (non-javadoc)
     * @see android.app.Activity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Determines if the action bar should be hidden.
     */
    protected abstract boolean hideActionBar();

    protected abstract boolean isContentAdEnabled();
}
