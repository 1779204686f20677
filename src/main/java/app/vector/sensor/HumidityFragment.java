/*
 * Shows live relative humidity in percent with the sensor's fixed details. onCreate looks up the
 * humidity sensor and may log a screen view. onCreateView writes vendor, version, range,
 * resolution and power, sets the decimal count and keeps the live field. onResume registers the
 * listener and onPause unregisters it, and each event rewrites the percentage.
 */
package app.vector.sensor;

import android.content.Context;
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

public class HumidityFragment extends Fragment implements SensorEventListener
{
	private Sensor sensor;
	private SensorManager sensorManager;

	// TextViews to display current sensor values.
	private TextView humidityView;

	/**
	 * Set in onCreateView, which runs before onResume registers, so every event has it.
	 */
	private String decimals;

	@Override
	public final void onAccuracyChanged(final Sensor sensor, final int accuracy) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sensorManager = (SensorManager) getActivity().getSystemService(
				Context.SENSOR_SERVICE);
		sensor = sensorManager
				.getDefaultSensor(Sensor.TYPE_RELATIVE_HUMIDITY);
		// "sendStats" defaults to true; any tracker exception is printed and ignored.
		if (PreferenceManager.getDefaultSharedPreferences(getActivity())
				.getBoolean("sendStats", true)) {
			try {
				Tracker t = AnalyticsTrackers.getInstance().get(
						TrackerTarget.APP);
				// Set screen name.
				t.setScreenName("HumidityFragment");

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
		// Places follow the rounded resolution, e.g. 0.1 % gives log10 = -1, so "%.1f".
		decimals = String.valueOf((int) (-Math.floor(Math
				.log10(Rounding.roundToOneDigit(sensor.getResolution())))));
		// A NaN range prints "-".
		if (!Float.isNaN(sensor.getMaximumRange())) {
			maxRangeView.setText(String.format("%." + decimals + "f", sensor.getMaximumRange())
					+ "%");
		} else {
			maxRangeView.setText("-");
		}

		TextView resolutionView = (TextView) view.findViewById(R.id.valueResolution);
		// A resolution not above 1e-10 prints "-".
		if (sensor.getResolution() > 1e-10) {
			resolutionView.setText(String.format("%." + decimals + "f", sensor.getResolution())
				+ "%");
		} else {
			resolutionView.setText("-");
		}

		((TextView) view.findViewById(R.id.valueCurrent)).setText(String
				.valueOf(sensor.getPower())
				+ " mA");
		// Reuses the light layout's value field for humidity.
		humidityView = (TextView) view.findViewById(R.id.valueLight);
		TextView infoView = (TextView) view.findViewById(R.id.textDescription);
		infoView.setText(this
				.getString(R.string.humidity));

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
		// Only values[0] is read, printed with decimals places and a percent sign.
		humidityView.setText(String.format("%." + decimals + "f", dx) + "%");
	}
}
