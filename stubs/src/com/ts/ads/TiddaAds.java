package com.ts.ads;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * STAND-IN for the ad-rotation layer and its ad networks, which are not available here: startAds
 * places a plain "Ad" label in the parent view instead of rotating the registered networks.
 */
public class TiddaAds {
	public static final int ADFONIC = 1;
	public static final int MILLENIAL = 2;
	public static final int MOBCLIX = 3;
	public static final int GREYSTRIPE = 4;
	public static Map<Integer, Object> adList = new HashMap<Integer, Object>();
	static Activity activity;
	static int parentId;

	public static void setParentView(Activity parent, int viewId) {
		activity = parent;
		parentId = viewId;
	}

	public static void startAds(String appName, int seconds) {
		ViewGroup parent = (ViewGroup) activity.findViewById(parentId);
		TextView ad = new TextView(activity);
		ad.setText("Ad");
		parent.removeAllViews();
		parent.addView(ad);
	}
}
