package com.ts.ads;

/** STAND-IN for one ad network of the rotation: nothing to set up. */
public class GreyStripeAd {
	public GreyStripeAd(String appId) {
	}

	public void initAd() {
	}
}
