/*
 * Builds each gallery page from its arguments bundle, which is the page's only state that survives
 * recreation. newInstance writes the path, title, caption and caption flag, and onCreateView reads
 * them back. setCaptionVisible writes the flag again, so a page rebuilt by the system shows the
 * latest choice. The loader and the caption view live in plain fields that are lost on recreation,
 * so onCreateView falls back to the shared loader and onDestroyView drops the view reference.
 */
package com.ixlerel.dev494477.app701800;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/** One gallery page: the photo from assets, with its title and caption over it. */
public class PhotoViewerFragment extends Fragment {

	private static final String ARG_ASSET_PATH = "assetPath";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

	private AdConfigHelper imageLoader;
	private View captionPanel;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
			boolean captionsVisible, AdConfigHelper imageLoader) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_ASSET_PATH, assetPath);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
		fragment.setArguments(args);
		// A plain field, not an argument, so a fragment recreated by the system comes back with it
		// null.
		fragment.imageLoader = imageLoader;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
		Bundle args = getArguments();
		ImageView photo = view.findViewById(R.id.photo);
		// A page that the system recreated was not handed the loader; it takes the shared one.
		if (imageLoader == null) imageLoader = AdConfigHelper.getInstance(getActivity());
		imageLoader.loadPhoto(args.getString(ARG_ASSET_PATH), photo);
		((TextView)view.findViewById(R.id.photo_title)).setText(args.getString(ARG_TITLE));
		((TextView)view.findViewById(R.id.photo_caption)).setText(args.getString(ARG_CAPTION));
		captionPanel = view.findViewById(R.id.caption_panel);
		// animate is false here, so a newly made page takes the saved state at once, with no fade.
		setCaptionVisible(args.getBoolean(ARG_CAPTIONS_VISIBLE), false);
		// A long-press on the photo opens the screen's context menu.
		getActivity().registerForContextMenu(photo);
		return view;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared so that setCaptionVisible on a page whose view is gone only updates the argument
		// and does not touch a detached view.
		captionPanel = null;
	}

	/** Shows or hides the title and caption; with animate they fade, else they switch at once. */
	public void setCaptionVisible(boolean visible, boolean animate) {
		// getArguments() must be non-null, which holds for pages made by newInstance; the flag is
		// stored even when there is no view yet.
		getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
		if (captionPanel == null) return;
		if (animate) {
			AlphaAnimation fade = visible ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f);
			fade.setDuration(300);
			captionPanel.startAnimation(fade);
		}
		// The animation only fades; this visibility is what remains afterwards. INVISIBLE, unlike
		// GONE, keeps the panel's space in the layout.
		captionPanel.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
}
