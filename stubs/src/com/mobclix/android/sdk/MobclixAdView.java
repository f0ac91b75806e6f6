package com.mobclix.android.sdk;

import android.content.Context;
import android.view.View;

/** STAND-IN for a Mobclix banner: an empty view; getAd fetches nothing. */
public class MobclixAdView extends View {
	public MobclixAdView(Context context) {
		super(context);
	}

	public void getAd() {
	}
}
