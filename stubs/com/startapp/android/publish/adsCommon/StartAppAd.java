// Stand-in for StartApp's StartAppAd: there is no ad network here, so it logs what it would show.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.util.Log;

public final class StartAppAd {
	public static void disableSplash() {
	}

	public static void showAd(Context context) {
		Log.i("StartAppAd", "showed an interstitial");
	}

	public static void onBackPressed(Context context) {
		Log.i("StartAppAd", "showed the back interstitial");
	}
}
