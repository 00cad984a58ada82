/*
 * A single-screen thermometer activity that shows inside temperature, humidity and outside
 * temperature, with interstitial ads. Inside temperature comes from the ambient temperature
 * sensor, or from a battery-temperature estimate when there is no sensor. Outside temperature and
 * humidity come from the device location. That location is passed to the OpenWeatherMap
 * current-weather endpoint, tried with up to three API keys in a chain of AsyncTasks. All results
 * are stored as display strings in shared fields, and refreshin() copies whichever set matches
 * currentscreen into the views. Ads are shown on every third screen tap, on back press and when
 * location permission is refused, only once a fixed epoch-millisecond threshold has passed.
 */
package us.VeldeNex.Thermometer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.monetization.UnityMonetization;
import com.unity3d.services.monetization.placementcontent.ads.IShowAdListener;
import com.unity3d.services.monetization.placementcontent.ads.ShowAdPlacementContent;
import com.unity3d.services.monetization.placementcontent.core.PlacementContent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Random;

public class Thermometer extends Activity {

	/**
	 * Set once a weather download attempt has finished, including the final failure; until then
	 * refreshin() will not switch to the humidity or outside screens.
	 */
	private boolean downloadedInfo = false;

	Activity activity = this;

	private InterstitialAd mInterstitialAd;
	private InterstitialAd mInterstitialAd2;
	private InterstitialAd mInterstitialAd3;

	private FusedLocationProviderClient mFusedLocationClient;
	private LocationRequest locationRequest;
	private LocationCallback locationCallback;

	/**
	 * Counts screen taps so that myFancyMethod can show an ad on every third one.
	 */
	long click = 0;

	/**
	 * Tries ad sources in a fixed priority: AdMob unit 1, unit 2, the Unity "video" placement,
	 * AdMob unit 3, then StartApp as the unconditional last resort. Nothing happens before the
	 * time threshold.
	 */
	private void ads() {
		if (System.currentTimeMillis() > 1583920800000L) {
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			} else if (mInterstitialAd2.isLoaded()) {
				mInterstitialAd2.show();
			} else if (UnityMonetization.isReady("video")) {
				// The placement is shown only if its type string is SHOW_AD; the cast below relies
				// on that check.
				PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
				if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
					ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent) placementContent;
					showAdPlacementContent.show(this, null);
				}
			} else if (mInterstitialAd3.isLoaded()) {
				mInterstitialAd3.show();
			} else {
				StartAppAd.showAd(activity);
			}
		}
	}

	/**
	 * Same ad priority as ads(), but each branch finishes the activity when its ad closes, so the
	 * app exits after the ad rather than straight away. The StartApp branch leaves through the
	 * normal back handling.
	 */
	@Override
	public void onBackPressed() {
		if (System.currentTimeMillis() > 1583920800000L) {
			if (mInterstitialAd.isLoaded()) {
				// This listener takes the place of the reload-on-close listener set in onCreate,
				// so closing this ad finishes the activity and does not queue another load.
				mInterstitialAd.setAdListener(new AdListener() {
					public void onAdClosed() {
						super.onAdClosed();
						finish();
					}
				});
				mInterstitialAd.show();
			} else if (mInterstitialAd2.isLoaded()) {
				mInterstitialAd2.setAdListener(new AdListener() {
					public void onAdClosed() {
						super.onAdClosed();
						finish();
					}
				});
				mInterstitialAd2.show();
			} else if (UnityMonetization.isReady("video")) {
				PlacementContent placementContent = UnityMonetization.getPlacementContent("video");
				if (placementContent.getType().equalsIgnoreCase("SHOW_AD")) {
					ShowAdPlacementContent showAdPlacementContent = (ShowAdPlacementContent) placementContent;
					showAdPlacementContent.show(this, new IShowAdListener() {
						@Override
						public void onAdStarted(String placementId) {
						}

						@Override
						public void onAdFinished(String placementId, UnityAds.FinishState finishState) {
							finish();
						}
					});
				}
			} else if (mInterstitialAd3.isLoaded()) {
				mInterstitialAd3.setAdListener(new AdListener() {
					public void onAdClosed() {
						super.onAdClosed();
						finish();
					}
				});
				mInterstitialAd3.show();
			} else {
				StartAppAd.onBackPressed(this);
				super.onBackPressed();
			}
		}
	}

	/**
	 * Advances currentscreen 0→1→2→0 (inside, humidity, outside); for example, from 2 it goes to 3
	 * and wraps back to 0. Taps 3, 6, 9 and so on also trigger ads().
	 */
	public void myFancyMethod(View v) {
		// cycles through inside temperature, humidity and outside temperature
		currentscreen = currentscreen + 1;
		if (currentscreen == 3) {
			currentscreen = 0;
		}
		refreshin();

		click++;
		if (click % 3 == 0) {
			ads();
		}
	}

	/**
	 * Reports true while the active network is connected or still connecting; with no active
	 * network, getActiveNetworkInfo gives null and the result is false.
	 */
	public boolean isOnline() {
		ConnectivityManager cm =
				(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}
		return false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The sensor listener or battery receiver is registered here and removed in onPause, so
		// readings arrive only while the activity is in the foreground.
		mySensorManager = ((SensorManager) getSystemService(Context.SENSOR_SERVICE));
		AmbientTemperatureSensor = mySensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
		
		if (AmbientTemperatureSensor != null) {
			mySensorManager.registerListener(AmbientTemperatureSensorListener,
					AmbientTemperatureSensor, SensorManager.SENSOR_DELAY_NORMAL);
		} else {
			myBatInfoReceiver = new mBatInfoReceiver();
			registerReceiver(myBatInfoReceiver, new IntentFilter(
					Intent.ACTION_BATTERY_CHANGED));
			// Records which source was registered, so onPause unregisters the matching one.
			battery = true;
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		if (battery) {
			unregisterReceiver(myBatInfoReceiver);
		} else {
			mySensorManager.unregisterListener(AmbientTemperatureSensorListener);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mFusedLocationClient != null && locationCallback != null) {
			mFusedLocationClient.removeLocationUpdates(locationCallback);
		}
	}

	/**
	 * Each show method leaves the big number and units unchanged while its value is still null,
	 * but it always updates the title.
	 */
	private void showInside() {
		if (insideValue != null) {
			inside.setText(insideValue);
		}

		if (insideUnits != null) {
			units.setText(insideUnits);
		}
		title.setText("INSIDE TEMP");
	}

	private void showOutside() {
		if (outsideValue != null) {
			inside.setText(outsideValue);
		}

		if (outsideUnits != null) {
			units.setText(outsideUnits);
		}
		title.setText("OUTSIDE TEMP");
	}

	private void showHumidity() {
		if (humidityValue != null) {
			inside.setText(humidityValue);
		}
		if (humidityUnits != null) {
			units.setText(humidityUnits);
		}
		title.setText("HUMIDITY");
	}

	/**
	 * Screens 1 and 2 show only after downloadedInfo is true; before that, a tap onto them leaves
	 * the previous screen's text in place.
	 */
	private void refreshin() {
		if (currentscreen == 0) {
			showInside();
		} else if (currentscreen == 2 && downloadedInfo) {
			showOutside();
		} else if (currentscreen == 1 && downloadedInfo) {
			showHumidity();
		}
	}
	private final SensorEventListener AmbientTemperatureSensorListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
		

		// Sensor readings are in degrees Celsius and are kept in tmp before formatting.
		public void onSensorChanged(SensorEvent event) {
			if (event.sensor.getType() == Sensor.TYPE_AMBIENT_TEMPERATURE) {
			    tmp = event.values[0];
				showTemperatureInside(tmp);
			}
			}
	};

	/**
	 * Latest inside temperature in Celsius, written by both the sensor listener and the battery
	 * receiver.
	 */
	private float tmp = 0;

	private SensorManager mySensorManager;
	private Sensor AmbientTemperatureSensor;
	private mBatInfoReceiver myBatInfoReceiver;
	private boolean battery = false;

	// Fallback when there is no ambient temperature sensor: estimate from battery temperature
	class mBatInfoReceiver extends BroadcastReceiver {
		private int temp = -100;

		/**
		 * EXTRA_TEMPERATURE is in tenths of a degree Celsius. Integer division drops the fraction,
		 * then 4 is subtracted along with a random 0 or 1. Example: 315 → 31 → 27 or 26.
		 */
		public void onReceive(Context context, Intent intent) {

			temp = intent
					.getIntExtra(
							BatteryManager.EXTRA_TEMPERATURE,
							0);
			if (temp != -100) {
				tmp = (temp / 10) - 4 - new Random().nextInt(2);
				showTemperatureInside(tmp);
			}
		}

	}

	/**
	 * Last known coordinates, read by the download tasks when they build the request URL.
	 */
	private double wayLatitude = 0d, wayLongitude = 0d;

	private boolean isGPS = false;

	Context context = this;
	String humidityValue = null;
	TextView title;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature has to be requested before setContentView, which is why the
		// full-screen and keep-screen-on setup comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.thermometer);

		MobileAds.initialize(this,
				"YOUR_ADMOB_APP_ID");
		
		// Each of the three interstitials starts loading at once and reloads itself after being
		// closed, so a fresh ad is ready for the next ads() call.
		mInterstitialAd = new InterstitialAd(this);
		mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID_1");
		mInterstitialAd.loadAd(new AdRequest.Builder().build());
		mInterstitialAd.setAdListener(new AdListener() {
			public void onAdClosed() {
				mInterstitialAd.loadAd(new AdRequest.Builder().build());
			}
		});

		mInterstitialAd2 = new InterstitialAd(this);
		mInterstitialAd2.setAdUnitId("YOUR_AD_UNIT_ID_2");
		mInterstitialAd2.loadAd(new AdRequest.Builder().build());
		mInterstitialAd2.setAdListener(new AdListener() {
			public void onAdClosed() {
				mInterstitialAd2.loadAd(new AdRequest.Builder().build());
			}
		});

		mInterstitialAd3 = new InterstitialAd(this);
		mInterstitialAd3.setAdUnitId("YOUR_AD_UNIT_ID_3");
		mInterstitialAd3.loadAd(new AdRequest.Builder().build());
		mInterstitialAd3.setAdListener(new AdListener() {
			public void onAdClosed() {
				mInterstitialAd3.loadAd(new AdRequest.Builder().build());
			}
		});

		UnityMonetization.initialize(this, "YOUR_UNITY_GAME_ID", null, false);

		new FlurryAgent.Builder()
				.withLogEnabled(true)
				.withCaptureUncaughtExceptions(true)
				.build(this, "YOUR_FLURRY_API_KEY");

		StartAppSDK.init(this, "YOUR_STARTAPP_APP_ID", false);
		StartAppAd.disableSplash();

		title = findViewById(R.id.gaesee);
		prefs = getSharedPreferences(
				getPackageName(), Context.MODE_PRIVATE);
		units = findViewById(R.id.rtgre);
		// The "degrees" preference chooses c, f or k and defaults to c. Any other value leaves the
		// layout's unit text unchanged.
		String deg = prefs.getString("degrees", "c");
		if (deg.equals("c"))
			units.setText("°C");
		if (deg.equals("f"))
			units.setText("°F");
		if (deg.equals("k"))
			units.setText("K");
		inside = findViewById(R.id.yyy);
		Typeface tf = Typeface.createFromAsset(getAssets(), "ee.otf");
		inside.setTypeface(tf);
		units.setTypeface(tf);
		// Without a connection the user can only dismiss the dialog, which finishes the activity.
		// Location and weather lookup start only on the online branch.
		if (isOnline() == false) {

			new AlertDialog.Builder(context)
					.setTitle("No Internet")
					.setMessage(
							"App requires Internet access to show outside temperature. Please turn on the Internet and open app again")
					.setPositiveButton(android.R.string.yes,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									finish();
								}
							})
					.setIcon(android.R.drawable.ic_dialog_alert).show();
		} else {
			// Runtime permissions exist only above API 22. Request code 1 is matched in
			// onRequestPermissionsResult, which calls checkGPS on success.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
				String[] PERMISSIONS = {Manifest.permission.ACCESS_FINE_LOCATION,Manifest.permission.ACCESS_COARSE_LOCATION};
				if (!hasPermissions(context, PERMISSIONS)) {
					requestPermissions(PERMISSIONS, 1);
				} else {
					checkGPS();
				}
			} else {
				checkGPS();

			}
		}

		// currentscreen is 0 here, so this sets the inside title; the reading itself appears once
		// onResume registers a source and a value arrives.
		refreshin();

	}

	/**
	 * GpsUtils reports whether location is enabled. Only a true status moves on to initialize(); a
	 * false status stops the flow here unless onActivityResult later receives request code 444.
	 */
	private void checkGPS() {
		GpsUtils.onGpsListener gpsListener = new GpsUtils.onGpsListener() {
			@Override
			public void gpsStatus(boolean isGPSEnable) {
				isGPS = isGPSEnable;
				if (isGPS) {
					initialize();
				}
			}
		};
		GpsUtils gps = new GpsUtils(this);
		gps.turnGPSOn(gpsListener);
	}

	private void initialize() {
		mFusedLocationClient = LocationServices.
				getFusedLocationProviderClient(this);
		// The method returns only when both fine and coarse location are denied; either one is
		// enough to continue.
		if (ActivityCompat.
				checkSelfPermission(this,
						Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.
				PERMISSION_GRANTED && ActivityCompat.
				checkSelfPermission(this,
						Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.
				PERMISSION_GRANTED) {
			return;
		}
		mFusedLocationClient.getLastLocation()
				.addOnSuccessListener(this, new OnSuccessListener<Location>() {
					@Override
					public void onSuccess(Location location) {
						// A cached location starts the weather download at once. Without one,
						// trackLocation() waits for a live fix.
						if (location != null) {
							wayLatitude = location.getLatitude();
							wayLongitude = location.getLongitude();
							new DownloadDataFromInternet()
									.execute();
						} else {
							trackLocation();
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A RESULT_OK for request code 444 is taken to mean location was switched on, and it
		// resumes the same path as a true gpsStatus.
		if (resultCode == RESULT_OK && requestCode == 444) {
			isGPS = true;
			initialize();
		}

	}

	/**
	 * Returns false on the first permission not granted. Below API 23, or with a null context or
	 * permission array, it returns true without checking.
	 */
	public static boolean hasPermissions(Context context, String... permissions) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
			for (String permission : permissions) {
				if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		// Grant status is read back through hasPermissions, not grantResults. Any refusal or other
		// request code shows an ad instead.
		if (requestCode == 1 && hasPermissions(context, permissions)) {
			checkGPS();
		} else {
			ads();
		}
	}

	private void trackLocation() {
		// Asks for high-accuracy fixes every 20 seconds. The callback removes itself after the
		// first usable fix, so in practice this is a one-shot lookup.
		locationRequest = LocationRequest.create();
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
		locationRequest.setInterval(20 * 1000);
		locationCallback = new LocationCallback() {
			@Override
			public void onLocationResult(LocationResult locationResult) {
				if (locationResult == null) {
					return;
				}
				// Each non-null location in a batch stores its coordinates and starts its own
				// download.
				for (Location location : locationResult.getLocations()) {
					if (location != null) {
						wayLatitude = location.getLatitude();
						wayLongitude = location.getLongitude();
						new DownloadDataFromInternet()
								.execute();
						if (mFusedLocationClient!=null){
							mFusedLocationClient.removeLocationUpdates(locationCallback);
						}
					}
				}
			}
		};
		if (ActivityCompat.
				checkSelfPermission(this, Manifest.
						permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED
				&& ActivityCompat.
				checkSelfPermission(this, Manifest.
						permission.ACCESS_COARSE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED) {

			return;
		}
		mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback,
				null /* Looper */);

	}

	/**
	 * The marker "\"humidity\":" is 11 characters, so the three characters after it are taken and
	 * trimmed to their leading digits. Example: `"humidity":65,` gives "65,", and the comma at
	 * index 2 cuts it to "65"; `"humidity":100` stays "100". Parse errors are swallowed, and the
	 * screen is refreshed either way.
	 */
	private void parseHumidity(String result) {
		try {
			String humidity = result.substring(
					result.indexOf("\"humidity\":") + 11,
					result.indexOf("\"humidity\":") + 14);
			if (!Character.isDigit(humidity.charAt(1))) {
				humidity = humidity.substring(0, 1);
			} else if (!Character.isDigit(humidity.charAt(2))) {
				humidity = humidity.substring(0, 2);
			}
			setHumidity(humidity);
		} catch (Exception ee) {

		}
		refreshin();
	}

	/**
	 * Scales by 10^places, rounds half up to a long, then scales back. Example: places 1, 20.04 →
	 * 200.4 → 200 → 20.0. A negative places throws.
	 */
	public double round(double value, int places) {
		if (places < 0)
			throw new IllegalArgumentException();
		long factor = (long) Math.pow(10, places);
		value = value * factor;
		long tmp = Math.round(value);
		return (double) tmp / factor;
	}

	/**
	 * Display strings shared between the sensor, battery and download callbacks and the three show
	 * methods; null means nothing has been received yet.
	 */
	String insideValue = null;
	String outsideValue = null;
	String humidityUnits = "%";
	String insideUnits = null;
	String outsideUnits = null;
	final String DEGREE = "\u00b0";
	SharedPreferences prefs;
	TextView units;
	TextView inside;

	// Takes the temperature in Kelvin as returned by the weather service
	private void showTemperature(double temperature) {
		// -999 is the failure sentinel from DownloadDataFromInternet3. It skips formatting but
		// still sets downloadedInfo, so the outside screen becomes reachable, showing only its
		// title.
		if (temperature != -999) {

			String deg = prefs
					.getString(
							"degrees", "c");
			if (deg.equals("c")) {
				// Kelvin to Celsius, then rounded to a whole degree: 293.15 → 20.0 → "20".
				temperature = round(temperature - 273.15, 1);
				int intTemp = (int) Math.round(temperature);
				outsideValue = intTemp + "";
				outsideUnits = DEGREE + "C";
			}
			if (deg.equals("f")) {
				temperature = round(temperature - 273.15, 1);
				// Fahrenheit goes through Celsius first: 293.15 K → 20.0 °C → CalcFahr → "68".
				outsideValue = CalcFahr((float) temperature);
				outsideUnits = DEGREE + "F";
			}
			if (deg.equals("k")) {
				int intTemp = (int) Math.round(temperature);
				outsideValue = intTemp + "";
				outsideUnits = "K";
			}

		}

		downloadedInfo = true;
		refreshin();
	}
	// Takes the temperature in Celsius
	private void showTemperatureInside(double temperature) {
		if (temperature != -999) {
			String deg = prefs
					.getString(
							"degrees", "c");
			if (deg.equals("c")) {
				int intTemp = (int) Math.round(temperature);
				insideValue = intTemp + "";
				insideUnits = DEGREE + "C";
			}
			if (deg.equals("f")) {
				insideValue = CalcFahr((float) temperature);
				insideUnits = DEGREE + "F";
			}
			if (deg.equals("k")) {
				// Kelvin is the Celsius reading plus 273.15, rounded: 20 → 293.15 → "293".
				int intTemp = (int) Math.round(temperature + 273.15);
				insideValue = intTemp + "";
				insideUnits = "K";
			}

		}

		refreshin();
	}

	/**
	 * Computes 32 + 1.8·cel, rounds it to tenths and then to a whole number. Example: 21.5 → 70.7
	 * → 707 → 70.7 → "71".
	 */
	private String CalcFahr(float cel) {
		return Math.round(
				Math.round((float) (32 + 1.8 * cel) * 10f) / 10f) + "";
	}

	/**
	 * First of three identical download tasks that differ only in API key. A failed download or
	 * parse in one starts the next, and the third falls back to showTemperature(-999).
	 */
	private class DownloadDataFromInternet extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			// The coordinates are formatted with %s, so their full double text goes into the query
			// string.
			String link = String.format(
					"http://api.openweathermap.org/data/2.5/weather?lat=%s&lon=%s&APPID=",
					wayLatitude, wayLongitude);
			link = link + "YOUR_OPENWEATHERMAP_API_KEY_1";
			String data = null;
			try {
				URL url = new URL(link);
				// An IOException leaves data null. onPostExecute then throws on data.substring,
				// and that exception sends control to the next task in the chain.
				data = downloadUrl(url);
			} catch (IOException e) {

			}
			return data;

		}

		@Override
		protected void onPostExecute(String data) {
			try {
				// The marker "\"temp\":" is 7 characters, and the next five characters are parsed
				// as Kelvin. Example: `"temp":293.15,` gives "293.1". When those five characters
				// are not a number, parseDouble throws and the fallback task runs.
				double temp = Double
						.parseDouble(data.substring(
								data.indexOf("\"temp\":") + 7,
								data.indexOf("\"temp\":") + 12));
				showTemperature(temp);

				// Outside temperature is shown first and humidity second; both only after a
				// successful temperature parse.
				parseHumidity(data);
			} catch (Exception e) {
				new DownloadDataFromInternet2()
						.execute();
			}
			super.onPostExecute(data);
		}

		/**
		 * Joins every response line into one string with no separators, which is enough for the
		 * indexOf-based parsing.
		 */
		private String downloadUrl(URL url) throws IOException {
			BufferedReader b = new BufferedReader(new InputStreamReader(
					url.openStream()));
			String text = "";
			try {
				for (String line; (line = b.readLine()) != null;) {
					text = text + line;
				}
			} finally {
				b.close();
			}
			return text;
		}
	}

	private class DownloadDataFromInternet2 extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			String link = String.format(
					"http://api.openweathermap.org/data/2.5/weather?lat=%s&lon=%s&APPID=",
					wayLatitude, wayLongitude);
			link = link + "YOUR_OPENWEATHERMAP_API_KEY_2";
			String data = null;
			try {
				URL url = new URL(link);
				data = downloadUrl(url);
			} catch (IOException e) {

			}
			return data;

		}

		@Override
		protected void onPostExecute(String data) {
			try {
				double temp = Double
						.parseDouble(data.substring(
								data.indexOf("\"temp\":") + 7,
								data.indexOf("\"temp\":") + 12));
				showTemperature(temp);
				parseHumidity(data);
			} catch (Exception e) {
				// Second fallback: the same request and parsing as before, using the third key.
				new DownloadDataFromInternet3()
						.execute();
			}

		}

		private String downloadUrl(URL url) throws IOException {
			BufferedReader b = new BufferedReader(new InputStreamReader(
					url.openStream()));
			String text = "";
			try {
				for (String line; (line = b.readLine()) != null;) {
					text = text + line;
				}
			} finally {
				b.close();
			}
			return text;
		}
	}

	private class DownloadDataFromInternet3 extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {

			String link = String.format(
					"http://api.openweathermap.org/data/2.5/weather?lat=%s&lon=%s&APPID=",
					wayLatitude, wayLongitude);
			link = link + "YOUR_OPENWEATHERMAP_API_KEY_3";
			String data = null;
			try {
				URL url = new URL(link);
				data = downloadUrl(url);
			} catch (IOException e) {

			}
			return data;

		}

		@Override
		protected void onPostExecute(String data) {
			try {
				double temp = Double
						.parseDouble(data.substring(
								data.indexOf("\"temp\":") + 7,
								data.indexOf("\"temp\":") + 12));
				showTemperature(temp);
				parseHumidity(data);
			} catch (Exception e) {
				// All three attempts failed. Only the sentinel path runs, which still marks the
				// download as finished.
				showTemperature(-999);
			}

		}

		private String downloadUrl(URL url) throws IOException {
			BufferedReader b = new BufferedReader(new InputStreamReader(
					url.openStream()));
			String text = "";
			try {
				for (String line; (line = b.readLine()) != null;) {
					text = text + line;
				}
			} finally {
				b.close();
			}
			return text;
		}
	}
	/**
	 * refreshin() runs before humidityValue is assigned, so the new humidity appears through the
	 * refreshin() call that follows in parseHumidity. Empty or null input keeps the previous
	 * value.
	 */
	private void setHumidity(String req) {

		refreshin();
		if (req != null && req.length() > 0) {
			humidityValue = req;
		}
		downloadedInfo = true;

	}

	/**
	 * 0 = inside temperature, 1 = humidity, 2 = outside temperature, as read by refreshin().
	 */
	int currentscreen = 0;// inside
}
