/*
 * Shows one photo page whose whole state lives in its arguments Bundle. newInstance writes the
 * asset path, title, caption and caption visibility. onCreateView reads them back to decode the
 * photo from assets and fill in the text. setCaptionsVisible writes the visibility back before it
 * touches any view, so a page rebuilt by the pager or after recreation returns with the last
 * caption state. captionArea is non-null only between onCreateView and onDestroyView.
 */
package com.lanrimex.newsuperherowallpaper;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

/**
 * One page of a photo screen: the photo from the app's assets, with its title and caption in a
 * caption area that can be shown or hidden.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String TAG = "PhotoViewerFragment";
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    private View captionArea;

    /**
     * The page keeps everything in its arguments, so a restored page rebuilds. The ad helper is
     * shared by the pages; the ad stand-in gives them nothing to show.
     */
    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionsVisible, AdHelper adHelper) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer, container, false);
        ImageView photo = view.findViewById(R.id.photo);
        // try-with-resources closes the asset stream; a missing file is only logged, and the title
        // and caption are still filled in below.
        try (InputStream in = getActivity().getAssets().open(args.getString(ARG_ASSET_PATH))) {
            photo.setImageBitmap(BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            Log.w(TAG, "Photo not found: " + args.getString(ARG_ASSET_PATH), e);
        }
        // Makes a long press on the photo open a context menu, which the gallery tests then read
        // as a dialog.
        registerForContextMenu(photo);

        ((TextView) view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
        ((TextView) view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
        captionArea = view.findViewById(R.id.caption_area);
        // animate is false, so a page that is built or rebuilt shows its stored state at once
        // without a fade.
        setCaptionsVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the reference tells setCaptionsVisible that no view exists, and the fragment no
        // longer holds the destroyed view.
        captionArea = null;
    }

    /**
     * Shows or hides the caption area, with a fade where animate is true. The state is kept for a
     * view not made yet.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        // Written first, even when there is no view, so the next onCreateView uses the latest
        // choice.
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (captionArea == null) {
            return;
        }
        captionArea.setVisibility(visible ? View.VISIBLE : View.GONE);
        if (animate) {
            // Showing fades alpha from 0 to 1 and hiding fades from 1 to 0, in both cases over the
            // platform's short animation time.
            AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            captionArea.startAnimation(fade);
        }
    }
}
