// AdMob stand-in: an ad service is not rebuilt here. Only what MainActivity calls.
package com.google.android.gms.ads;

/** Told when an ad has loaded and when it has been closed. */
public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdClosed() {
	}
}
