/*
 * Stand-in for Google Mobile Ads' AdRequest (an ad service, Google Play services): it asks for
 * nothing, as the stand-in serves no ads.
 */
package com.google.android.gms.ads;

public final class AdRequest {
	private AdRequest() {
	}

	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
