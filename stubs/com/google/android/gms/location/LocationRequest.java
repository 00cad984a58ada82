// Stand-in for Google Play services' LocationRequest: Play services can't run here. Every
// request is served by the GPS provider, so only the interval is kept.
package com.google.android.gms.location;

public final class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;
	private long interval;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority) {
		return this;
	}

	public LocationRequest setInterval(long millis) {
		interval = millis;
		return this;
	}

	public long getInterval() {
		return interval;
	}
}
