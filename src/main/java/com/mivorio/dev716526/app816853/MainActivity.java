/*
 * Dashboard screen that keeps its action bar and turns its content ad on.
 */
package com.mivorio.dev716526.app816853;

/**
 * The launcher: the dashboard, with its action bar and its content ad.
 */
public class MainActivity extends DashboardActivity {
    @Override
    protected boolean hideActionBar() {
        return false;
    }

    @Override
    protected boolean isContentAdEnabled() {
        return true;
    }
}
