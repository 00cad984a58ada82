/*
 * Robolectric tests of the outside temperature and humidity screens. A local WeatherServer answers
 * the weather requests, and the http.proxy properties route the JVM's plain HTTP through it. The
 * keys list is shared with that server and reset before each test, so a test can refuse keys by
 * editing it. Fixes come from the shadow LocationManager, which the location stubs read through
 * its GPS provider.
 */
package us.VeldeNex.Thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static us.VeldeNex.Thermometer.ThermometerTest.adsShown;
import static us.VeldeNex.Thermometer.ThermometerTest.shown;
import static us.VeldeNex.Thermometer.ThermometerTest.start;
import static us.VeldeNex.Thermometer.ThermometerTest.tap;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import weather.WeatherServer;

@RunWith(RobolectricTestRunner.class)
public class WeatherTest {
	static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
	/**
	 * The server checks this list on every request, so a test's changes apply to the very next
	 * request.
	 */
	static final List<String> keys = new ArrayList<>();
	static HttpServer server;
	ShadowLocationManager locationManager;

	@BeforeClass
	public static void startWeather() throws Exception {
		// Port 0 lets the system pick a free port, and getAddress() then gives the one actually
		// bound.
		server = WeatherServer.start(0, keys);
		// Every plain HTTP request from the JVM goes to the local server whatever host it names,
		// and the server answers by path.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
	}

	@AfterClass
	public static void stopWeather() {
		server.stop(0);
		System.clearProperty("http.proxyHost");
	}

	@Before
	public void setUp() {
		// Each test starts with one accepted key and may replace it before the activity is
		// started.
		keys.clear();
		keys.add("YOUR_OPENWEATHERMAP_API_KEY_1");
		Context app = RuntimeEnvironment.getApplication();
		locationManager = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
	}

	static Location at(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		return location;
	}

	static void grantLocation() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
	}

	// Shows the outside screen, then lets the weather tasks run until it comes
	static String awaitOutside(Thermometer activity) throws InterruptedException {
		// Two taps move from the inside screen to the outside one.
		tap(activity);
		tap(activity);
		// Polls up to 500 times at 20 ms, about 10 seconds, idling the main looper so that results
		// posted by background work get shown. On timeout it still returns the current text, so
		// the failing assertion shows it.
		for (int i = 0; i < 500 && !shown(activity).startsWith("OUTSIDE"); i++) {
			Thread.sleep(20);
			shadowOf(activity.getMainLooper()).idle();
		}
		return shown(activity);
	}

	@Test
	public void outsideAndHumidityForTheLastKnownFix() throws Exception {
		grantLocation();
		locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(51.5, -0.1));
		Thermometer activity = start(null).get();
		assertEquals("OUTSIDE TEMP 11 °C", awaitOutside(activity));
		tap(activity);
		// Two more taps move from outside to humidity.
		tap(activity);
		assertEquals("HUMIDITY 81 %", shown(activity));
		locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(60.4, 5.3));
		// A fresh activity is needed for it to read the newly set last known fix.
		activity = start(null).get();
		awaitOutside(activity);
		tap(activity);
		tap(activity);
		assertEquals("HUMIDITY 100 %", shown(activity));
	}

	@Test
	public void locationUpdatesUntilAFirstFixThenStop() throws Exception {
		grantLocation();
		Thermometer activity = start("f").get();
		shadowOf(activity.getMainLooper()).idle();
		// With no last known fix, the activity registers exactly one update listener.
		assertEquals(1, locationManager.getLocationUpdateListeners().size());
		locationManager.simulateLocation(at(64.1, -21.9));
		shadowOf(activity.getMainLooper()).idle();
		// The first delivered fix is enough, and the listener is removed.
		assertTrue(locationManager.getLocationUpdateListeners().isEmpty());
		assertEquals("OUTSIDE TEMP 28 °F", awaitOutside(activity));
		tap(activity);
		tap(activity);
		assertEquals("HUMIDITY 7 %", shown(activity));
	}

	@Test
	public void outsideInKelvinWhenTheFirstKeyIsRefused() throws Exception {
		// The server now accepts only the second key, so any refusal of the first must not stop
		// the activity from getting a reading.
		keys.set(0, "YOUR_OPENWEATHERMAP_API_KEY_2");
		grantLocation();
		locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(30, 31));
		assertEquals("OUTSIDE TEMP 298 K", awaitOutside(start("k").get()));
	}

	@Test
	public void noOutsideValueWhenEveryKeyIsRefused() throws Exception {
		// With an empty list, every request is refused with 401.
		keys.clear();
		grantLocation();
		locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(51.5, -0.1));
		Thermometer activity = start(null).get();
		assertEquals("OUTSIDE TEMP  °C", awaitOutside(activity));
		// The value view stays empty because outsideValue was never set.
		assertNull(activity.outsideValue);
	}

	@Test
	public void gpsOffAsksToTurnItOnUnder444ThenLocates() throws Exception {
		grantLocation();
		// With GPS off, the SettingsClient stub fails with a ResolvableApiException, whose
		// resolution opens the location settings for result.
		locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Thermometer activity = start(null).get();
		// The Task stub posts its listeners to the main looper, so idling runs the failure path.
		shadowOf(activity.getMainLooper()).idle();
		ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, asked.intent.getAction());
		assertEquals(444, asked.requestCode);
		locationManager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(40.7, -74));
		// Delivers the settings result back to the activity with GPS now on and a fix available.
		shadowOf(activity).receiveResult(asked.intent, Activity.RESULT_OK, null);
		assertEquals("OUTSIDE TEMP 5 °C", awaitOutside(activity));
	}

	@Test
	public void permissionAskedAtStartGrantedLocatesDeniedShowsAnAd() throws Exception {
		locationManager.setLastKnownLocation(LocationManager.GPS_PROVIDER, at(-33.9, 151.2));
		Thermometer activity = start(null).get();
		ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
		// The activity asks for both location permissions under request code 1 on start.
		assertEquals(1, asked.requestCode);
		assertEquals(Arrays.asList(LOCATION), Arrays.asList(asked.requestedPermissions));
		activity.onRequestPermissionsResult(1, LOCATION, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
		// A denial shows one ad.
		assertEquals(1, adsShown());
		// Granted in the shadow first, so a permission check by the activity agrees with the
		// granted result below.
		grantLocation();
		activity.onRequestPermissionsResult(1, LOCATION, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
		// Granting shows no second ad and goes on to locate.
		assertEquals(1, adsShown());
		assertEquals("OUTSIDE TEMP 22 °C", awaitOutside(activity));
	}
}
