/*
 * Robolectric tests that start the Thermometer activity and read what it shows. start stores the
 * unit choice and builds a resumed activity. shown joins the label, value and unit views into one
 * string. tap clicks the layout root. adsShown counts the lines the ad stubs log. WeatherTest
 * reuses these static helpers, so changing what they return changes both test classes.
 */
package us.VeldeNex.Thermometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class ThermometerTest {

	/**
	 * setup() runs create, start and resume. The preference is therefore written first, so that
	 * the activity already sees it at launch. A null degrees writes nothing, and these tests then
	 * expect °C.
	 */
	static ActivityController<Thermometer> start(String degrees) {
		Context app = RuntimeEnvironment.getApplication();
		if (degrees != null) {
			// commit() writes at once, unlike apply(), so the value is stored before the activity
			// is built.
			app.getSharedPreferences(app.getPackageName(), 0).edit().putString("degrees", degrees).commit();
		}
		return Robolectric.buildActivity(Thermometer.class).setup();
	}

	/**
	 * Single spaces join the three texts, so an empty value leaves two spaces in a row, as in
	 * "INSIDE TEMP  °C".
	 */
	static String shown(Thermometer activity) {
		return ((TextView) activity.findViewById(R.id.gaesee)).getText() + " "
				+ ((TextView) activity.findViewById(R.id.yyy)).getText() + " "
				+ ((TextView) activity.findViewById(R.id.rtgre)).getText();
	}

	/**
	 * Clicks the root of the activity's own layout, which is the first child of the system content
	 * frame.
	 */
	static void tap(Thermometer activity) {
		((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0).performClick();
	}

	/**
	 * Counts "showed" lines under every tag, so an ad logged by any of the ad stubs counts.
	 */
	static long adsShown() {
		return ShadowLog.getLogs().stream().filter(log -> log.msg.startsWith("showed")).count();
	}

	/**
	 * Tests add this sensor before the activity is built, so it is already registered when the
	 * activity starts.
	 */
	private static Sensor addAmbientSensor() {
		Sensor sensor = ShadowSensor.newInstance(Sensor.TYPE_AMBIENT_TEMPERATURE);
		Context app = RuntimeEnvironment.getApplication();
		shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE)).addSensor(sensor);
		return sensor;
	}

	private static String insideFromSensor(String degrees, float celsius) {
		Sensor sensor = addAmbientSensor();
		Thermometer activity = start(degrees).get();
		// Hands the reading straight to whatever listeners the activity registered, with no sensor
		// hardware involved.
		shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE)).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {celsius}).build());
		return shown(activity);
	}

	@Test
	public void startsFullScreenKeptOnWithLayoutUnitsFontAndAds() {
		Thermometer activity = start(null).get();
		int flags = activity.getWindow().getAttributes().flags;
		assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		assertTrue((flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
		// No reading has arrived yet, so the value view is empty.
		assertEquals("INSIDE TEMP  °C", shown(activity));
		assertNotNull(activity.inside.getTypeface());
		assertEquals(activity.inside.getTypeface(), activity.units.getTypeface());
		// The MobileAds stub logs "initialized" plus the app id, so this proves the activity
		// called initialize at start.
		assertTrue(ShadowLog.getLogsForTag("MobileAds").get(0).msg.contains("initialized"));
		assertEquals("INSIDE TEMP  °F", shown(start("f").get()));
		assertEquals("INSIDE TEMP  K", shown(start("k").get()));
	}

	@Test
	public void insideFromAmbientSensorWhileResumed() {
		Sensor sensor = addAmbientSensor();
		ActivityController<Thermometer> controller = start(null);
		SensorManager sensorManager = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sensorManager).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(sensor).setValues(new float[] {21.6f}).build());
		// 21.6 °C is shown rounded to 22.
		assertEquals("INSIDE TEMP 22 °C", shown(controller.get()));
		controller.pause();
		// Pausing must unregister the sensor listener, or readings would keep arriving in the
		// background.
		assertTrue(shadowOf(sensorManager).getListeners().isEmpty());
	}

	@Test
	public void insideInFahrenheitAndKelvin() {
		// 21.6 °C is 70.88 °F, shown as 71, and 294.75 K, shown as 295.
		assertEquals("INSIDE TEMP 71 °F", insideFromSensor("f", 21.6f));
		assertEquals("INSIDE TEMP 295 K", insideFromSensor("k", 21.6f));
	}

	@Test
	public void insideEstimatedFromBatteryWithoutSensor() {
		ActivityController<Thermometer> controller = start(null);
		Context app = RuntimeEnvironment.getApplication();
		// EXTRA_TEMPERATURE is in tenths of a degree, so 300 means 30.0 °C at the battery. The
		// test accepts 25 or 26 as the inside estimate.
		Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_TEMPERATURE, 300);
		app.sendBroadcast(battery);
		// Idling the main looper delivers the broadcast to the activity's receiver.
		shadowOf(controller.get().getMainLooper()).idle();
		String shown = shown(controller.get());
		assertTrue(shown, shown.equals("INSIDE TEMP 25 °C") || shown.equals("INSIDE TEMP 26 °C"));
		controller.pause();
		// After the pause, no receiver is left for the battery broadcast.
		assertTrue(shadowOf(controller.get().getApplication()).getReceiversForIntent(battery).isEmpty());
	}

	@Test
	public void tapStaysInsideWithoutWeatherAndEveryThirdShowsAnAd() {
		Thermometer activity = start(null).get();
		tap(activity);
		tap(activity);
		// With no weather loaded, two taps leave the inside screen in place and show no ad.
		assertEquals(0, adsShown());
		assertEquals("INSIDE TEMP  °C", shown(activity));
		tap(activity);
		// The third tap shows one ad, logged by the InterstitialAd stub.
		assertEquals(1, adsShown());
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
		assertEquals("INSIDE TEMP  °C", shown(activity));
	}

	@Test
	public void offlineShowsNoInternetAndItsButtonCloses() {
		Context app = RuntimeEnvironment.getApplication();
		// A null active network is what makes the activity treat the device as offline.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		Thermometer activity = start(null).get();
		ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("No Internet", dialog.getTitle().toString());
		assertFalse(activity.isFinishing());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the click's handler run before the check.
		shadowOf(activity.getMainLooper()).idle();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backShowsAReadyInterstitialThenCloses() {
		Thermometer activity = start(null).get();
		// The InterstitialAd stub marks an ad ready as soon as it is loaded, so back finds one to
		// show at once.
		activity.onBackPressed();
		assertEquals(1, ShadowLog.getLogsForTag("InterstitialAd").size());
		assertTrue(activity.isFinishing());
	}
}
