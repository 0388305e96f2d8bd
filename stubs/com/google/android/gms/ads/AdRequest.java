// AdMob stand-in: an ad service is not rebuilt here. Only what MainActivity calls.
package com.google.android.gms.ads;

/** A request for one ad. */
public class AdRequest {
	private AdRequest() {
	}

	public static class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
