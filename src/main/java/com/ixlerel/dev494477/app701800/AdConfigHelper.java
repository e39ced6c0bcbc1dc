/*
 * Keeps one shared loader that reads a photo from the app's assets and decodes it into an
 * ImageView on the caller's thread. getInstance creates it lazily under the class lock, and every
 * later call returns that same object.
 */
package com.ixlerel.dev494477.app701800;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** One instance shared by the gallery pages; it loads their photos from the app's assets. */
public class AdConfigHelper {

	private static AdConfigHelper instance;

	public static synchronized AdConfigHelper getInstance(Context context) {
		if (instance == null) instance = new AdConfigHelper();
		return instance;
	}

	/** Shows the asset in the view; a photo that can't be read leaves the view empty. */
	public void loadPhoto(String assetPath, ImageView view) {
		try {
			InputStream in = view.getContext().getAssets().open(assetPath);
			try {
				view.setImageBitmap(BitmapFactory.decodeStream(in));
			} finally {
				// Runs in finally, so the stream is closed even when decoding throws.
				in.close();
			}
		} catch (IOException e) {
			view.setImageDrawable(null);
		}
	}
}
