// Stand-in for Google Play services' LocationSettingsRequest: Play services can't run here.
// Every request is served by the GPS provider, so it holds nothing.
package com.google.android.gms.location;

public final class LocationSettingsRequest {
	public static final class Builder {
		public Builder addLocationRequest(LocationRequest request) {
			return this;
		}

		public LocationSettingsRequest build() {
			return new LocationSettingsRequest();
		}
	}
}
