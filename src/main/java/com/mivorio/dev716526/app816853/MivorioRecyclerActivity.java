/*
 * Lists activities in a two-column grid. There is one tile per short class name from
 * getActivityNames(), by default the names in the activity_000_classes array. Each tile's text is
 * the activity's label from the package manager, and tapping it launches that activity by explicit
 * component.
 */
package com.mivorio.dev716526.app816853;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A screen that lists activities, one entry per name of getActivityNames(), labelled from the
 * manifest; a tap launches the activity.
 */
public abstract class MivorioRecyclerActivity extends MivorioActivity {
    protected DetachingRecyclerView recyclerView;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before findViewById, or the lookup finds nothing.
        setContentView(R.layout.recycler_main);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new ColumnGridLayoutManager(this, 2));
        // The adapter keeps the array it is given, so the list reflects the names read at
        // creation.
        recyclerView.setAdapter(new EntryAdapter(getActivityNames()));
    }

    /** The short class names of the listed activities. */
    protected String[] getActivityNames() {
        // Defaults to the same names that MenuActionHelper.getSourceId searches. Overriding this
        // changes the tiles but not that lookup.
        return getActivityClassNames();
    }

    @Override
    public String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isAdEnabled() {
        return true;
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.app_name);
    }

    /**
     * Binds each tile to one name in the array, by position.
     */
    private final class EntryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final String[] names;

        EntryAdapter(final String[] names) {
            this.names = names;
        }

        @Override
        public int getItemCount() {
            return names.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract. The
            // inflated root must be a TextView for the cast in bind.
            return new RecyclerView.ViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.dashboard_entry, parent, false)) {
            };
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Builds the full class name from the package name and the short name. For example,
            // package "p" and name "X" give "p.X".
            final ComponentName component = new ComponentName(MivorioRecyclerActivity.this,
                    getPackageName() + "." + names[position]);
            final TextView label = (TextView) holder.itemView;
            try {
                final PackageManager pm = getPackageManager();
                // Reads the label the manifest declares, or the application's label when the
                // activity has none of its own.
                label.setText(pm.getActivityInfo(component, 0).loadLabel(pm));
            } catch (final PackageManager.NameNotFoundException e) {
                // A name with no matching activity falls back to the raw short name as its text.
                label.setText(names[position]);
            }
            // A new listener on every bind replaces the one from the tile's previous position, so
            // a recycled tile launches its current entry.
            label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    ActivityLauncher.launch(MivorioRecyclerActivity.this, new Intent().setComponent(component));
                }
            });
        }
    }
}
