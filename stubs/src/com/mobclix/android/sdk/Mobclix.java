package com.mobclix.android.sdk;

import android.app.Activity;

/** STAND-IN for the Mobclix ad SDK, which is not available here: nothing to stop. */
public class Mobclix {
	public static void onStop(Activity activity) {
	}
}
