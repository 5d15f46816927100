package com.facebook.ads;

import android.content.Context;

/**
 * Stand-in for the Facebook Audience Network interstitial: the ad network is not rebuilt, so an
 * ad is asked for but never loaded and never shown.
 */
public class InterstitialAd implements Ad {
	public InterstitialAd(Context context) {
	}

	public void loadAd() {
	}

	public boolean isAdLoaded() {
		return false;
	}

	public void show() {
	}

	public void setAdListener(InterstitialAdListener listener) {
	}
}
