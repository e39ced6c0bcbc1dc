/*
 * Names the ad placements as string constants; the class cannot be instantiated.
 */
package com.ixlerel.dev494477.app701800.ads;

/** Ad placements. */
public final class AdConfig {

	/** The banner under the gallery screens' pager. */
	public static final String BANNER = "banner";

	private AdConfig() { }
}
