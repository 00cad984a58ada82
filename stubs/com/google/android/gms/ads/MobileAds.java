// Stand-in for Google AdMob's MobileAds: there is no ad network here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {
	public static void initialize(Context context, String appId) {
		Log.i("MobileAds", "initialized " + appId);
	}
}
