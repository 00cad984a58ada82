// Stand-in for Google Play services' SettingsClient: Play services can't run here. The settings
// are satisfied when the GPS provider is on; else the task fails with a resolvable error.
package com.google.android.gms.location;

import android.content.Context;
import android.location.LocationManager;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;

public final class SettingsClient {
	private final LocationManager manager;

	SettingsClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
		if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			return new Task<>(new LocationSettingsResponse(), null);
		}
		return new Task<>(null, new ResolvableApiException());
	}
}
