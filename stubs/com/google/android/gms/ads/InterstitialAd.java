// Stand-in for Google AdMob's InterstitialAd: there is no ad network here, so loadAd makes a
// blank ad ready and show() logs it, as if the user closed it at once.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class InterstitialAd {
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		loaded = true;
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		Log.i("InterstitialAd", "showed " + adUnitId);
		loaded = false;
		if (listener != null) {
			listener.onAdClosed();
		}
	}
}
