// Stand-in for Unity Ads' ShowAdPlacementContent: there is no ad network here, so show() logs
// the video and tells the listener that it started and finished.
package com.unity3d.services.monetization.placementcontent.ads;

import android.app.Activity;
import android.util.Log;

import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

public class ShowAdPlacementContent extends PlacementContent {
	public ShowAdPlacementContent(String placementId) {
		super(placementId, "SHOW_AD");
	}

	public void show(Activity activity, IShowAdListener listener) {
		Log.i("UnityMonetization", "showed " + placementId);
		if (listener != null) {
			listener.onAdStarted(placementId);
			listener.onAdFinished(placementId, UnityAds.FinishState.COMPLETED);
		}
	}
}
