// Stand-in for Unity Ads' UnityMonetization: there is no ad network here; once initialised,
// each placement holds a blank video ad.
package com.unity3d.services.monetization;

import android.app.Activity;

import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public final class UnityMonetization {
	private static boolean initialized;

	public static void initialize(Activity activity, String gameId, Object listener, boolean testMode) {
		initialized = true;
	}

	public static boolean isReady(String placementId) {
		return initialized;
	}

	public static PlacementContent getPlacementContent(String placementId) {
		return new ShowAdPlacementContent(placementId);
	}
}
