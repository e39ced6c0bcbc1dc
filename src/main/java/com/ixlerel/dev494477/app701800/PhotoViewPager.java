/*
 * A ViewPager that adds one public listener field. This class never registers that field with the
 * pager. Both constructors pass straight to ViewPager; the two-argument one is the one that layout
 * inflation calls.
 */
package com.ixlerel.dev494477.app701800;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The gallery screens' pager, inflated from photo_main. */
public class PhotoViewPager extends ViewPager {

	/** Cleared by the screens once a page is selected. */
	public ViewPager.OnPageChangeListener pageChangeListener;

	public PhotoViewPager(Context context) {
		super(context);
	}

	public PhotoViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
