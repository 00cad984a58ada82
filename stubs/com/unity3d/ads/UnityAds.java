// Stand-in for Unity Ads' UnityAds: there is no ad network here.
package com.unity3d.ads;

public final class UnityAds {
	public enum FinishState {
		COMPLETED
	}
}
