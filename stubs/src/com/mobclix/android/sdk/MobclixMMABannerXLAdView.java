package com.mobclix.android.sdk;

import android.content.Context;

/** STAND-IN for the Mobclix XL banner: an empty MobclixAdView. */
public class MobclixMMABannerXLAdView extends MobclixAdView {
	public MobclixMMABannerXLAdView(Context context) {
		super(context);
	}
}
