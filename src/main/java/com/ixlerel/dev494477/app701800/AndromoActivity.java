/*
 * Base class of the gallery screens. Subclasses answer the abstract questions and supply the
 * layout, and the base class drives the theme, the toolbar and Up navigation from those answers.
 * Up is resolved only when pressed, through ActivityHelper.findParent, which walks the subclass's
 * parent class names in order.
 */
package com.ixlerel.dev494477.app701800;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of the app's screens. onCreate applies the detail style overrides to the theme, lets the
 * screen set its content view and, when the screen has a toolbar, makes it the action bar with
 * Up shown when a parent screen can be reached.
 */
public abstract class AndromoActivity extends AppCompatActivity {

	protected abstract boolean isParentReachable();

	protected abstract boolean getHandleCustomWindowColor();

	protected abstract String getActivityTypeForAnalytics();

	protected abstract String getActivityTitleForAnalytics();

	protected abstract boolean isDetailActivity();

	/** Class names of the screens that Up may open, first match wins. */
	public abstract String[] getParentClassNamesArray();

	protected abstract boolean isToolbarEnabled();

	/** Sets the screen's layout; it must hold a Toolbar @id/toolbar when isToolbarEnabled(). */
	protected abstract void setContentView();

	protected int getDetailOverridesResId() {
		return R.style.DetailOverrides_UnpinnedNoImage;
	}

	public void onDelayedAdLoad() { }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Applied before super.onCreate so the overrides are already in the theme when the window
		// and its views are built; force true lets them replace attributes the theme already sets.
		getTheme().applyStyle(getDetailOverridesResId(), true);
		super.onCreate(savedInstanceState);
		setContentView();
		if (isToolbarEnabled()) {
			// Needs setContentView() to have run first, since the toolbar is looked up in the
			// layout it set.
			setSupportActionBar(findViewById(R.id.toolbar));
			// Whether the arrow shows is left to the subclass; what a press opens is decided
			// separately in onOptionsItemSelected.
			getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
		}
	}

	protected void setToolbarTitle(int resId) {
		// The action bar can be null, for example when isToolbarEnabled() is false and the theme
		// gives none; then the title is left unchanged.
		if (getSupportActionBar() != null) getSupportActionBar().setTitle(resId);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			ComponentName parent = ActivityHelper.findParent(this);
			if (parent != null) {
				// The intent carries only the component and no flags are added here, so the parent
				// is started like any other screen.
				startActivity(new Intent().setComponent(parent));
				return true;
			}
		}
		// When no parent is found, the Up press falls through to the superclass.
		return super.onOptionsItemSelected(item);
	}

	public static class ActivityHelper {

		/** True when getParentClassNamesArray() names another screen of this app. */
		public boolean isReachable(AndromoActivity activity, String style) {
			return findParent(activity) != null;
		}

		/**
		 * Tries the names in array order and skips the screen's own class, so Up never reopens the
		 * current screen. getActivityInfo throws NameNotFoundException for a class this package
		 * does not declare, so only declared screens count. For example, names [current, X] return
		 * X when X is declared, and an empty array returns null.
		 */
		static ComponentName findParent(AndromoActivity activity) {
			for (String className : activity.getParentClassNamesArray()) {
				if (className.equals(activity.getClass().getName())) continue;
				ComponentName parent = new ComponentName(activity, className);
				try {
					activity.getPackageManager().getActivityInfo(parent, 0);
					return parent;
				} catch (PackageManager.NameNotFoundException e) {
					// Not a screen of this app; try the next name.
				}
			}
			return null;
		}
	}
}
