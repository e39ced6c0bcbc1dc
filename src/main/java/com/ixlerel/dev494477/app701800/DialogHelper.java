/*
 * Static switches that the wallpaper path can consult, plus the dialog that reports that no app
 * takes the photo. showDialog only displays the message and decides nothing itself.
 */
package com.ixlerel.dev494477.app701800;

import android.app.Activity;
import android.os.Build;
import android.support.v7.app.AlertDialog;

/** Decides how a wallpaper is set when no app takes the photo, and tells the user. */
public final class DialogHelper {

	private DialogHelper() { }

	/** The attach-data chooser is preferred over setting the wallpaper directly. */
	public static boolean prefersAttachIntent() {
		// Fixed to true, so this answer never depends on the device.
		return true;
	}

	/**
	 * From Android 7.0 a device policy may forbid apps to set the wallpaper, and a direct set then
	 * does nothing, so there the user is told instead.
	 */
	public static boolean shouldShowDialog() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
	}

	public static void showDialog(Activity activity) {
		// The OK button has a null listener, so pressing it only dismisses the dialog.
		new AlertDialog.Builder(activity)
				.setMessage(R.string.no_wallpaper_app)
				.setPositiveButton(android.R.string.ok, null)
				.create()
				.show();
	}
}
