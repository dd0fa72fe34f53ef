/*
 * Drives Robolectric activities along the app's main path: it starts the launcher activity from
 * the package manager's launch intent, then clicks a row and starts whatever activity the current
 * screen asked for, idling the main looper after each start so posted work finishes. openViewer
 * calls openIndex, which calls startDashboard, so every call builds the whole chain afresh from
 * the launcher. idleUntil polls for work that ends on other threads. LegacyMediaStore is a content
 * provider under the "media" authority; it records the paths the app inserts so that later queries
 * for the same path find a row.
 */
package com.mivorio.dev716526.app816853;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Walks the app as a user does: launcher, then the Photo Gallery entry, then a thumbnail. */
final class AppFlow {
    /**
     * Only static helpers; no instances.
     */
    private AppFlow() {
    }

    /** Starts the manifest's launcher activity, as a launcher does. */
    static DashboardActivity startDashboard() {
        // Returns null when the manifest declares no launcher activity, and the call on the next
        // lines then throws, failing the test.
        final Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        final Class<? extends DashboardActivity> launcher;
        try {
            // asSubclass throws ClassCastException if the launcher is not a DashboardActivity,
            // which also fails the test.
            launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(DashboardActivity.class);
        } catch (final ClassNotFoundException e) {
            // Wraps the checked exception so callers need not declare it.
            throw new AssertionError(e);
        }
        // setup runs the create, start and resume steps; visible attaches the window so the
        // RecyclerView lays out child rows, which the click helpers below need.
        final DashboardActivity dashboard = Robolectric.buildActivity(launcher, intent).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return dashboard;
    }

    /** Starts the activity that the given one last started, with that intent. */
    static <T extends Activity> T follow(final Activity from, final Class<T> expected) {
        // Pops the intent the shadow recorded; it is null when nothing was started, and then the
        // next line throws, so each start can be followed only once.
        final Intent next = shadowOf(from).getNextStartedActivity();
        // Exact class-name match, so a subclass of the expected activity fails.
        assertTrue(next.getComponent().getClassName().equals(expected.getName()));
        // The recorded intent is passed on, so its extras reach the new activity.
        final T activity = Robolectric.buildActivity(expected, next).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static Gallery157011 openIndex() {
        final DashboardActivity dashboard = startDashboard();
        ((RecyclerView) dashboard.findViewById(R.id.recycler)).getChildAt(0).performClick();
        return follow(dashboard, Gallery157011.class);
    }

    static Gallery157011_Content openViewer(final int position) {
        final Gallery157011 index = openIndex();
        ((RecyclerView) index.findViewById(R.id.recycler)).getChildAt(position).performClick();
        return follow(index, Gallery157011_Content.class);
    }

    /** Runs the main looper until the condition holds, for work that finishes on other threads. */
    static void idleUntil(final BooleanSupplier condition) throws InterruptedException {
        // At most 500 tries 10 ms apart, about five seconds; the condition is checked before each
        // sleep, so a condition that already holds costs nothing.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Turns a timeout into an assertion failure instead of a silent return.
        assertTrue(condition.getAsBoolean());
    }

    /**
     * A MediaStore as a device gives an app that targets SDK 28: it takes the _data path that the
     * app inserts (Robolectric's own fake refuses it, as for newer apps) and finds rows by it.
     */
    static final class LegacyMediaStore extends ContentProvider {
        /**
         * Inserted paths in order; a row's _id is its index plus one, matching the id that insert
         * returns.
         */
        final List<String> paths = new ArrayList<>();

        static LegacyMediaStore install() {
            // Registers the provider and returns the instance, so a test can read paths.
            return Robolectric.setupContentProvider(LegacyMediaStore.class, "media");
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            final MatrixCursor cursor = new MatrixCursor(new String[] {"_id"});
            // The selection string is ignored; selectionArgs must be non-null with the path first.
            // With duplicate paths, indexOf finds the first, so the first id is returned.
            if (paths.contains(selectionArgs[0])) {
                // After inserting a then b, a query for b gets one row with _id 2; an unknown path
                // gets an empty cursor.
                cursor.addRow(new Object[] {paths.indexOf(selectionArgs[0]) + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            paths.add(values.getAsString("_data"));
            // The id is the new list size, so the first insert returns the given uri with /1
            // appended.
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            // Nothing is ever removed or changed, so ids stay stable for the whole test.
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }
}
