/*
 * Checks whether the device's location settings satisfy a high-accuracy request, and reports the
 * outcome through onGpsListener. A passing check reports true. A failing one starts the settings
 * resolution with the activity, so the user's answer goes to the activity and not back here. The
 * listener hears false only when that resolution can't be started.
 */
package us.VeldeNex.Thermometer;

import android.app.Activity;
import android.content.IntentSender;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

// Turns location on: when it is off, asks the user, who answers to the activity's
// onActivityResult under request code 444
public class GpsUtils {

	/**
	 * Called at most once for each turnGPSOn call, and never while the resolution is shown.
	 */
	public interface onGpsListener {
		void gpsStatus(boolean isGPSEnable);
	}

	private final Activity activity;

	public GpsUtils(Activity activity) {
		this.activity = activity;
	}

	public void turnGPSOn(final onGpsListener onGpsListener) {
		LocationRequest locationRequest = LocationRequest.create();
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		LocationSettingsRequest settingsRequest = new LocationSettingsRequest.Builder()
				.addLocationRequest(locationRequest).build();
		// Passing the activity ties both listeners to it, so Play services drops them when the
		// activity stops.
		LocationServices.getSettingsClient(activity).checkLocationSettings(settingsRequest)
				.addOnSuccessListener(activity, new OnSuccessListener<LocationSettingsResponse>() {
					@Override
					public void onSuccess(LocationSettingsResponse response) {
						onGpsListener.gpsStatus(true);
					}
				})
				.addOnFailureListener(activity, new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						try {
							((ResolvableApiException) e).startResolutionForResult(activity, 444);
						} catch (IntentSender.SendIntentException sie) {
							onGpsListener.gpsStatus(false);
						}
					}
				});
	}
}
