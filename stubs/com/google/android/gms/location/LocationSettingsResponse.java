// Stand-in for Google Play services' LocationSettingsResponse: Play services can't run here.
package com.google.android.gms.location;

public final class LocationSettingsResponse {
}
