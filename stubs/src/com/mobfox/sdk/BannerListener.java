package com.mobfox.sdk;

/** STAND-IN for the MobFox SDK's banner callbacks. */
public interface BannerListener {
	void noAdFound();

	void bannerLoadFailed(RequestException e);

	void bannerLoadSucceeded();
}
