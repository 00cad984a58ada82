// Stand-in for StartApp's StartAppSDK: there is no ad network here.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public final class StartAppSDK {
	public static void init(Context context, String appId, boolean returnAds) {
	}
}
