/*
 * Robolectric tests of the launcher dashboard: its single-entry list, its action bar and ads, the
 * navigation to the photo index, the options menu, and the list's detach behaviour. BareDashboard
 * overrides the two hooks so one test covers both branches of each. The last two tests drive
 * ColumnGridLayoutManager directly on a detached RecyclerView, once with the default phone
 * configuration and once with the large qualifier, to check how the span count follows the
 * laid-out width.
 */
package com.mivorio.dev716526.app816853;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import standin.ads.BannerView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    /** A dashboard that hides its action bar and shows no content ad. */
    public static class BareDashboard extends DashboardActivity {
        @Override
        protected boolean hideActionBar() {
            return true;
        }

        @Override
        protected boolean isContentAdEnabled() {
            return false;
        }
    }

    @Test
    public void launcherListsTheSectionsWithItsAd() {
        // Clears the static first so the check below proves this launch created an interstitial,
        // not an earlier test.
        AdManager.interstitial = null;
        final DashboardActivity dashboard = AppFlow.startDashboard();
        final RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.recycler);
        assertTrue(list instanceof DetachingRecyclerView);
        assertTrue(list.getLayoutManager() instanceof ColumnGridLayoutManager);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Photo Gallery", ((TextView) list.getChildAt(0)).getText().toString());
        assertTrue(dashboard.getSupportActionBar().isShowing());
        // The launcher is expected to report -1 as its dashboard index.
        assertEquals(-1, dashboard.dashboardIndex);
        assertTrue(((LinearLayout) dashboard.findViewById(R.id.contentAdLayout)).getChildAt(0) instanceof BannerView);
        assertNotNull(AdManager.interstitial);

        // Built without a launch intent and without being made visible; only what onCreate sets up
        // is checked.
        final BareDashboard bare = Robolectric.buildActivity(BareDashboard.class).setup().get();
        assertFalse(bare.getSupportActionBar().isShowing());
        assertEquals(0, ((LinearLayout) bare.findViewById(R.id.contentAdLayout)).getChildCount());
    }

    @Test
    public void tappingAnEntryOpensThePhotoIndex() {
        final DashboardActivity dashboard = AppFlow.startDashboard();
        ((RecyclerView) dashboard.findViewById(R.id.recycler)).getChildAt(0).performClick();
        // Only the recorded intent is checked; the index activity is never started here.
        assertEquals(Gallery157011.class.getName(), shadowOf(dashboard).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void optionsMenuSharesTheAppAndLeavesOtherItemsToTheHelperAndSuper() {
        final DashboardActivity dashboard = AppFlow.startDashboard();
        final MenuItem share = shadowOf(dashboard).getOptionsMenu().findItem(R.id.share);
        assertNotNull(share.getIcon());
        // Share is handled, so true; what is started is a chooser whose EXTRA_INTENT holds the
        // SEND intent.
        assertTrue(dashboard.onOptionsItemSelected(share));
        final Intent send = shadowOf(dashboard).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(dashboard.getString(R.string.share_app_text), send.getStringExtra(Intent.EXTRA_TEXT));

        // The dashboard does not handle the captions item, so false, and nothing finishes.
        assertFalse(dashboard.onOptionsItemSelected(new RoboMenuItem(R.id.captions)));
        assertFalse(dashboard.isFinishing());
        // Home is handled and finishes the activity.
        assertTrue(dashboard.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertTrue(dashboard.isFinishing());
    }

    @Test
    public void sourceIdIsTheScreensPositionAmongItsClassNames() {
        // The gallery index reports 0 as its source id, while the dashboard reports -1.
        assertEquals(0, AppFlow.openIndex().sourceId);
        assertEquals(-1, MenuActionHelper.getSourceId(AppFlow.startDashboard()));
    }

    @Test
    public void detachingTheListDropsItsAdapter() {
        final DashboardActivity dashboard = AppFlow.startDashboard();
        final RecyclerView list = (RecyclerView) dashboard.findViewById(R.id.recycler);
        ((ViewGroup) list.getParent()).removeView(list);
        assertNull(list.getAdapter());
    }

    /**
     * Passes 2 as the default span count, then calls onAttachedToWindow by hand because the view
     * has no window; the tablet test shows this is what lets the manager react to later layouts.
     */
    private static ColumnGridLayoutManager attachedManager(final RecyclerView view) {
        final ColumnGridLayoutManager manager = new ColumnGridLayoutManager(view.getContext(), 2);
        view.setLayoutManager(manager);
        manager.onAttachedToWindow(view);
        return manager;
    }

    @Test
    public void spanCountStaysTheDefaultOnAPhone() {
        final RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        assertFalse(DeviceHelper.isTablet(view.getContext()));
        assertEquals(2, new ColumnGridLayoutManager(view.getContext(), 2).computeSpanCount(2));
        final ColumnGridLayoutManager manager = attachedManager(view);
        // Even a 3000-pixel width leaves 2 columns on a phone: the width is not used there.
        view.layout(0, 0, 3000, 100);
        assertEquals(2, manager.computeSpanCount(2));
    }

    @Test
    @Config(qualifiers = "large")
    public void spanCountOnATabletTakesTheClosestColumnWidthOnceTheWidthIsKnown() {
        final RecyclerView view = new RecyclerView(RuntimeEnvironment.getApplication());
        assertTrue(DeviceHelper.isTablet(view.getContext()));
        // Half the screen width, used as the column width: a list three of these wide is expected
        // to get three columns.
        final int target = DeviceHelper.getScreenWidth(view.getContext()) / 2;

        // No width yet: the default now, and the right count after the first layout.
        final ColumnGridLayoutManager manager = attachedManager(view);
        // Nothing is laid out yet, so the default of 2 holds.
        assertEquals(2, manager.getSpanCount());
        view.layout(0, 0, 3 * target, 100);
        // The manager recomputes on the global layout callback, which is dispatched here by hand.
        view.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(3, manager.getSpanCount());

        // 2 columns of target + d and 3 of target - d tie: the smaller count stays.
        final int d = target / 5;
        view.layout(0, 0, 2 * (target + d), 100);
        // Guards the tie against integer rounding: with target 400, d is 80 and the width is 960,
        // so 2 columns are 480 and 3 columns are 320, both 80 from the target; a target not
        // divisible by 5 would break the equality.
        assertEquals(2 * (target + d) / 3, target - d);
        // On the tie, computeSpanCount keeps the smaller count.
        assertEquals(2, manager.computeSpanCount(2));
    }
}
