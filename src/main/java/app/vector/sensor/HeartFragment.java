/*
 * Shows the live heart rate in bpm with the sensor's fixed details. onCreate asks for the
 * body-sensor permission where runtime permissions apply, looks up the heart-rate sensor by a
 * platform-dependent type and may log a screen view. onCreateView works out the decimal count from
 * the resolution and keeps the live field, both of which onSensorChanged needs. onResume registers
 * the listener and onPause unregisters it.
 */
package app.vector.sensor;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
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

public class HeartFragment extends Fragment implements SensorEventListener
{
	private Sensor sensor;
	private SensorManager sensorManager;

	// TextViews to display current sensor values.
	private TextView heartRateView;

	/**
	 * Set in onCreateView, which runs before onResume registers, so events always find it.
	 */
	private String decimals;

	@Override
	public final void onAccuracyChanged(final Sensor sensor, final int accuracy) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// request heart rate body sensor permission
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M &&
				getActivity().checkSelfPermission(Manifest.permission.BODY_SENSORS)
						!= PackageManager.PERMISSION_GRANTED) {
			// Request code 1; creation carries on without waiting for the answer.
			requestPermissions(new String[]{Manifest.permission.BODY_SENSORS}, 1);
		}

		sensorManager = (SensorManager) getActivity().getSystemService(
				Context.SENSOR_SERVICE);
		// Devices at KITKAT_WATCH or later use the named constant; older ones look up the numeric
		// type below.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
			sensor = sensorManager
					.getDefaultSensor(Sensor.TYPE_HEART_RATE);
		} else {
			// sensor type used on platforms before TYPE_HEART_RATE
			sensor = sensorManager
					.getDefaultSensor(65562);
		}
		if (PreferenceManager.getDefaultSharedPreferences(getActivity())
				.getBoolean("sendStats", true)) {
			try {
				Tracker t = AnalyticsTrackers.getInstance().get(
						TrackerTarget.APP);
				// Set screen name.
				t.setScreenName("HeartFragment");

				// Send a screen view.
				t.send(new HitBuilders.ScreenViewBuilder().build());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_light, container, false);

		((TextView) view.findViewById(R.id.valueVendor)).setText(sensor
				.getVendor());
		((TextView) view.findViewById(R.id.valueVersion)).setText(String
				.valueOf(sensor.getVersion()));
		TextView maxRangeView = (TextView) view.findViewById(R.id.valueMaxRange);
		// Places come from the rounded resolution, e.g. 0.1 gives log10 = -1, so "%.1f"; a
		// resolution of zero or less falls back to "0", whole bpm.
		if (sensor.getResolution() > 0) {
			decimals = String.valueOf((int) (-Math.floor(Math
					.log10(Rounding.roundToOneDigit(sensor.getResolution())))));
		} else {
			decimals = "0";
		}
		maxRangeView.setText(String.format("%." + decimals + "f",
				sensor.getMaximumRange())
				+ " bpm");
		TextView resolutionView = (TextView) view.findViewById(R.id.valueResolution);
		if (sensor.getResolution() > 0) {
			resolutionView.setText(String.format("%." + decimals + "f",
				sensor.getResolution()) + " bpm");
		} else {
			// Without a positive resolution the text shows a 1 bpm step.
			resolutionView.setText("1 bpm");
		}
		((TextView) view.findViewById(R.id.valueCurrent)).setText(String
				.valueOf(sensor.getPower())
				+ " mA");
		// The light layout's value field is reused for the heart rate.
		heartRateView = (TextView) view.findViewById(R.id.valueLight);
		TextView infoView = (TextView) view.findViewById(R.id.textDescription);
		infoView.setText(this
				.getString(R.string.hearth_rate_description));

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// sampling period in microseconds
		sensorManager.registerListener(this, sensor, 250000);
	}

	@Override
	public final void onSensorChanged(final SensorEvent event) {

		float dx = event.values[0];
		// Only values[0] is read; it uses the same precision as the range and resolution texts.
		heartRateView.setText(String.format("%." + decimals + "f", dx) + " bpm");
	}
}
