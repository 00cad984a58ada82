// Stand-in for Google Play services' FusedLocationProviderClient: Play services can't run here,
// so it hands on to the GPS provider of android.location.LocationManager.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FusedLocationProviderClient {
	private final LocationManager manager;
	private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();

	FusedLocationProviderClient(Context context) {
		manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Reads only the GPS provider's last known fix, unlike the real client, which fuses all
	 * providers; the task is complete when returned.
	 */
	public Task<Location> getLastLocation() {
		return new Task<>(manager.getLastKnownLocation(LocationManager.GPS_PROVIDER), null);
	}

	public void requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
		LocationListener listener = location -> callback.onLocationResult(
				LocationResult.create(Collections.singletonList(location)));
		listeners.put(callback, listener);
		// Uses the GPS provider with no minimum distance. The request's priority is ignored,
		// unlike in the real client.
		manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getInterval(), 0, listener, looper);
	}

	public void removeLocationUpdates(LocationCallback callback) {
		LocationListener listener = listeners.remove(callback);
		if (listener != null) {
			manager.removeUpdates(listener);
		}
	}
}
