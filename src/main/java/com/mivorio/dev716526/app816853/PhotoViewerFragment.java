/*
 * Shows one photo page with its title and caption. newInstance packs every input into the
 * fragment's arguments, so the page can be rebuilt after the system recreates it. onCreateView
 * reads those arguments, and setCaptionsVisible writes them back. A page whose view is gone still
 * records the new caption state, and the view applies it when created again. Glide loads the photo
 * from the app's assets, bounded by TextureLimits.
 */
package com.mivorio.dev716526.app816853;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the photo viewer: the photo, with its title and caption.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Argument bundle keys; they only need to differ from each other.
     */
    private static final String ASSET = "asset";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_VISIBLE = "captionsVisible";
    private static final String SETTINGS = "settings";

    private View captionPanel;

    public static PhotoViewerFragment newInstance(final String asset, final String title, final String caption,
                                                  final boolean captionsVisible, final ViewerSettings settings) {
        final Bundle args = new Bundle();
        args.putString(ASSET, asset);
        args.putString(TITLE, title);
        args.putString(CAPTION, caption);
        args.putBoolean(CAPTIONS_VISIBLE, captionsVisible);
        // Stored as a Serializable, which is why ViewerSettings implements that interface.
        args.putSerializable(SETTINGS, settings);
        final PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Assumes the fragment was made by newInstance. A fragment built any other way has no
        // arguments and fails here.
        final Bundle args = getArguments();
        final View page = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) page.findViewById(R.id.photo_title)).setText(args.getString(TITLE));
        ((TextView) page.findViewById(R.id.photo_caption)).setText(args.getString(CAPTION));
        // Kept so setCaptionsVisible can reach the panel after creation, and cleared in
        // onDestroyView.
        captionPanel = page.findViewById(R.id.caption_panel);
        captionPanel.setVisibility(args.getBoolean(CAPTIONS_VISIBLE) ? View.VISIBLE : View.GONE);

        final ImageView photo = page.findViewById(R.id.photo);
        // Long-pressing the photo opens the host's context menu.
        registerForContextMenu(photo);
        // Decoded no larger than the canvas can draw.
        Glide.with(this).load("file:///android_asset/" + args.getString(ASSET)).asBitmap()
                .atMost()
                .override(TextureLimits.maxBitmapWidth, TextureLimits.maxBitmapHeight)
                .dontTransform()
                .into(photo);
        return page;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference so a destroyed view is not kept alive. setCaptionsVisible then only
        // updates the arguments.
        captionPanel = null;
    }

    public void setCaptionsVisible(final boolean visible, final boolean animate) {
        // Recorded first, so a view created later starts in the new state even if there is no
        // panel now.
        getArguments().putBoolean(CAPTIONS_VISIBLE, visible);
        final View panel = captionPanel;
        if (panel == null) {
            return;
        }
        // Canceling stops a running fade, and its end action does not run. An earlier fade-out
        // therefore cannot hide the panel after this call shows it.
        panel.animate().cancel();
        if (!animate) {
            // Resets alpha, since a canceled fade may have left the panel partly transparent.
            panel.setAlpha(1f);
            panel.setVisibility(visible ? View.VISIBLE : View.GONE);
            return;
        }
        // A hidden panel starts fully transparent and visible, so a fade-in begins from nothing
        // rather than flashing in.
        if (panel.getVisibility() != View.VISIBLE) {
            panel.setAlpha(0f);
            panel.setVisibility(View.VISIBLE);
        }
        final ViewerSettings settings = (ViewerSettings) getArguments().getSerializable(SETTINGS);
        // The fade runs from the current alpha to the target over the duration stored in the
        // settings, in milliseconds.
        panel.animate().alpha(visible ? 1f : 0f).setDuration(settings.captionFadeDuration).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Only a fade-out ends with GONE, so the hidden panel no longer takes layout space
                // or touches.
                if (!visible) {
                    panel.setVisibility(View.GONE);
                }
            }
        });
    }
}
