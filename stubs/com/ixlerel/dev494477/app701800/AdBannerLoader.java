package com.ixlerel.dev494477.app701800;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad network's banner loader: the network is not rebuilt here. It puts a plain
 * grey placeholder banner, naming the placement, into the layout, in place of what it held.
 */
public final class AdBannerLoader {

	private AdBannerLoader() { }

	public static void loadBanner(Activity activity, LinearLayout layout, String placement) {
		TextView banner = new TextView(activity);
		banner.setText("Ad placeholder: " + placement);
		banner.setGravity(Gravity.CENTER);
		banner.setTextColor(Color.BLACK);
		banner.setBackgroundColor(Color.LTGRAY);
		banner.setPadding(0, 24, 0, 24);
		layout.removeAllViews();
		layout.addView(banner);
	}
}
