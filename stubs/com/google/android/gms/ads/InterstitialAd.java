// AdMob stand-in: an ad service is not rebuilt here. Loading succeeds at once and shows nothing.
package com.google.android.gms.ads;

import android.content.Context;

/** A full-screen ad that is loaded once and used up by show(). */
public class InterstitialAd {
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	/** No ads are served, so the unit id is not used. */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
		listener.onAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		loaded = false;
		listener.onAdClosed();
	}
}
