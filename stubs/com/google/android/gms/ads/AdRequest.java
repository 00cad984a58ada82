// Stand-in for Google AdMob's AdRequest: there is no ad network here.
package com.google.android.gms.ads;

public final class AdRequest {
	public static final class Builder {
		public AdRequest build() {
			return new AdRequest();
		}
	}
}
