package com.ts.ads;

/** STAND-IN for one ad network of the rotation: nothing to set up. */
public class AdfonicAd {
	public void initAd() {
	}
}
