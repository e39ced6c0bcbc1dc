/*
 * Holds static device checks only; the private constructor blocks instances, and each answer
 * depends only on the running SDK level.
 */
package com.ixlerel.dev494477.app701800;

import android.os.Build;

/** What the device can do, decided from android.os.Build alone. */
public final class DeviceCapabilities {

	private DeviceCapabilities() { }

	/** True where the platform has no WallpaperManager, before Android 2.0. */
	public static boolean isWallpaperRestricted() {
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
	}
}
