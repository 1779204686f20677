/*
 * Shows the live reading of the pressure sensor, together with its vendor, version, power, range
 * and resolution, in hPa, mbar, mmHg or inHg. onResume reads the pressure_unit preference, derives
 * the decimal precision from the sensor resolution in that unit, fills in range and resolution and
 * registers for events. onSensorChanged formats each reading with that unit and precision, and
 * onPause unregisters.
 */
package app.vector.sensor;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class PressureFragment extends Fragment implements SensorEventListener {
	private SensorManager sensorManager;
	private Sensor sensor;
	private TextView pressureView;
	private TextView maxRangeView;
	private TextView resolutionView;
	/**
	 * Preference value read in onResume; "hpa", "mbar" and "mmhg" are matched, and any other value
	 * is shown as inHg.
	 */
	private String unit;
	private String precision; // number of decimal places required

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sensorManager = (SensorManager) getActivity().getSystemService(
				Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Stats are sent unless sendStats is turned off; any analytics failure is printed and
		// swallowed so the screen still opens.
		if (preferences.getBoolean("sendStats", true)) {
			// Send a hit to Google Analytics
			try {
				Tracker t = AnalyticsTrackers.getInstance().get(TrackerTarget.APP);
				t.setScreenName("PressureFragment");
				t.send(new HitBuilders.ScreenViewBuilder().build());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Define user interface layout
		View rootView = inflater.inflate(R.layout.fragment_light, container,
				false); // Inflate layout
		TextView vendorView = (TextView) rootView.findViewById(R.id.valueVendor);
		vendorView.setText(sensor.getVendor());
		TextView versionView = (TextView) rootView
				.findViewById(R.id.valueVersion);
		versionView.setText(String.valueOf(sensor.getVersion()));
		maxRangeView = (TextView) rootView.findViewById(R.id.valueMaxRange);
		resolutionView = (TextView) rootView
				.findViewById(R.id.valueResolution);
		TextView currentView = (TextView) rootView.findViewById(R.id.valueCurrent); 
		currentView.setText(String.valueOf(sensor.getPower()) + " mA"); // Power required
		pressureView = (TextView) rootView.findViewById(R.id.valueLight);
		TextView descriptionView = (TextView) rootView.findViewById(R.id.textDescription);
		descriptionView.setText(getString(R.string.pressure_description));
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Unregister for sensor events.
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		unit = preferences.getString("pressure_unit", "hpa");
		// Sensor values are in hPa, and hPa and mbar are the same size, so both of these branches
		// print the values unscaled.
		if (unit.equals("hpa")) {
			precision = String.valueOf((int) -Math.floor(Math.log10(Rounding.roundToOneDigit(sensor.getResolution())))); // number of decimal places required
			// A NaN maximum range shows "-"; a resolution at or below 1e-10 is likewise treated as
			// not reported.
			if (!Float.isNaN(sensor.getMaximumRange())) maxRangeView.setText(String.format("%." + precision + "f", sensor.getMaximumRange()) + " hPa"); else maxRangeView.setText("-"); // Maximum range
			if (sensor.getResolution() > 1e-10) resolutionView.setText(String.format("%." + precision + "f", sensor.getResolution()) + " hPa"); else resolutionView.setText("-"); // Resolution
		}
		else if (unit.equals("mbar")) {
			precision = String.valueOf((int) -Math.floor(Math.log10(Rounding.roundToOneDigit(sensor.getResolution())))); // number of decimal places required
			if (!Float.isNaN(sensor.getMaximumRange())) maxRangeView.setText(String.format("%." + precision + "f", sensor.getMaximumRange()) + " mbar"); else maxRangeView.setText("-"); // Maximum range
			if (sensor.getResolution() > 1e-10) resolutionView.setText(String.format("%." + precision + "f", sensor.getResolution()) + " mbar"); else resolutionView.setText("-"); // Resolution
		}
		else if (unit.equals("mmhg")) {
			// The resolution is converted before rounding so the decimals fit the unit shown; for
			// example, a rounded value of 0.008 mmHg gives a log10 of about -2.1 and a floor of
			// -3, so three decimals.
			precision = String.valueOf((int) -Math.floor(Math.log10(Rounding.roundToOneDigit(sensor.getResolution() * 0.750061683)))); // number of decimal places required
			// The factor is 0.750061683 mmHg per hPa, so 1100 hPa shows as about 825.07 mmHg.
			if (!Float.isNaN(sensor.getMaximumRange())) maxRangeView.setText(String.format("%." + precision + "f", sensor.getMaximumRange() * 0.750061683) + " mmHg"); else maxRangeView.setText("-"); // Maximum range
			if (sensor.getResolution() > 1e-10) resolutionView.setText(String.format("%." + precision + "f", sensor.getResolution() * 0.750061683) + " mmHg"); else resolutionView.setText("-"); // Resolution
		}
		else {
			// The factor is 0.02953 inHg per hPa, so 1013.25 hPa is about 29.92 inHg.
			precision = String.valueOf((int) -Math.floor(Math.log10(Rounding.roundToOneDigit(sensor.getResolution() * 0.02953)))); // number of decimal places required
			if (!Float.isNaN(sensor.getMaximumRange())) maxRangeView.setText(String.format("%." + precision + "f", sensor.getMaximumRange() * 0.02953) + " inHg"); else maxRangeView.setText("-"); // Maximum range
			if (sensor.getResolution() > 1e-10) resolutionView.setText(String.format("%." + precision + "f", sensor.getResolution() * 0.02953) + " inHg"); else resolutionView.setText("-"); // Resolution
		}
		// Registered only after unit and precision are set, since onSensorChanged reads both on
		// every event.
		sensorManager.registerListener(this, sensor, 250000); // 4 samples per second
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		// Only values[0] is used; the same four unit cases as in onResume are tested on each
		// event, ending in inHg for any other unit string.
		if (unit.equals("hpa")) pressureView.setText(String.format("%." + precision + "f", event.values[0]) + " hPa"); // Update text view with sensor value
		else if (unit.equals("mbar")) pressureView.setText(String.format("%." + precision + "f", event.values[0]) + " mbar"); // Update text view with sensor value
		else if (unit.equals("mmhg")) pressureView.setText(String.format("%." + precision + "f", event.values[0] * 0.750061683) + " mmHg"); // Update text view with sensor value
		else pressureView.setText(String.format("%." + precision + "f", event.values[0] * 0.02953) + " inHg"); // Update text view with sensor value
	}
}
