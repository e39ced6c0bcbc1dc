/*
 * Finds the launcher activities that the package manager resolves for this package and builds each
 * one with the intent a launcher sends. It then prints the toolbar title, the photo count and the
 * current photo's title and caption. Every launcher screen must have a pager at @id/pager whose
 * pages are fragments holding photo_title and photo_caption views; a screen without them fails
 * with a NullPointerException.
 */
package com.ixlerel.dev494477.app701800;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start command, not part of the test run: starts each screen that the manifest
 * lists for the launcher, as a launcher does, and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchScreens {

	@Test
	public void launch() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0)) {
			// The component is set explicitly, so each activity is started with exactly the
			// launcher intent that resolved to it.
			Intent start = new Intent(launcher).setComponent(
					new ComponentName(info.activityInfo.packageName, info.activityInfo.name));
			Activity screen = Robolectric.buildActivity(
					Class.forName(info.activityInfo.name).asSubclass(Activity.class), start).setup().get();
			// Idled so the pager's current page has its view before it is read.
			shadowOf(Looper.getMainLooper()).idle();
			ViewPager pager = screen.findViewById(R.id.pager);
			View page = ((Fragment)pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())).getView();
			TextView title = page.findViewById(R.id.photo_title);
			TextView caption = page.findViewById(R.id.photo_caption);
			// getCurrentItem is zero-based, so the first photo prints as photo 1.
			System.out.println(info.activityInfo.name + "\n  toolbar title: "
					+ ((Toolbar)screen.findViewById(R.id.toolbar)).getTitle()
					+ "\n  photos: " + pager.getAdapter().getCount()
					+ "\n  photo " + (pager.getCurrentItem() + 1) + ": " + title.getText() + " - " + caption.getText());
		}
	}
}
