/*
 * Shows live uncalibrated gyroscope rates, in rad/s or °/s, as x/y/z components or as a magnitude
 * with spherical angles. onCreate looks up the uncalibrated sensor and may log a screen view;
 * onCreateView writes the sensor's fixed details and keeps the fields that change. Each onResume
 * reads the unit setting and sets the decimal count before registering, and onPause unregisters.
 * onSensorChanged formats every event from radians, decimals and rectMode, the last of which
 * GyroscopeUncalToggleListener flips on a button click.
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
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class GyroscopeUncalFragment extends Fragment implements
		SensorEventListener {
	private Sensor sensor;
	private SensorManager sensorManager;
	/**
	 * Left package-private for GyroscopeUncalToggleListener; true means component display, false
	 * spherical, applied from the next event on.
	 */
	boolean rectMode = true;
	private boolean radians = false;

	// TextViews to display current sensor values.
	private TextView valueX, valueY, valueZ;
	private TextView labelX, labelY, labelZ;
	private TextView maxRangeView, resolutionView;
	private TextView totalView;

	/**
	 * Number of decimal places as text, built into every "%.Nf" pattern of this fragment; set by
	 * onResume.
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
				.getDefaultSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED);
		// "sendStats" defaults to true; tracker failures are caught and printed so they cannot
		// stop onCreate.
		if (PreferenceManager.getDefaultSharedPreferences(getActivity())
				.getBoolean("sendStats", true)) {
			try {
				Tracker t = AnalyticsTrackers.getInstance().get(
						TrackerTarget.APP);
				// Set screen name.
				t.setScreenName("GyroscopeUncalFragment");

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
		// Uses the accelerometer layout and its ids for the gyroscope fields.
		View view = inflater.inflate(R.layout.fragment_accelerometer,
				container, false);
		valueX = (TextView) view.findViewById(R.id.valueAccelX);
		valueY = (TextView) view.findViewById(R.id.valueAccelY);
		valueZ = (TextView) view.findViewById(R.id.valueAccelZ);
		labelX = (TextView) view.findViewById(R.id.textAccelX);
		labelY = (TextView) view.findViewById(R.id.textAccelY);
		labelZ = (TextView) view.findViewById(R.id.textAccelZ);

		((TextView) view.findViewById(R.id.valueVendor)).setText(sensor
				.getVendor());

		((TextView) view.findViewById(R.id.valueVersion)).setText(String
				.valueOf(sensor.getVersion()));

		maxRangeView = (TextView) view.findViewById(R.id.valueMaxRange);

		resolutionView = (TextView) view.findViewById(R.id.valueResolution);

		((TextView) view.findViewById(R.id.valueCurrent)).setText(String
				.valueOf(sensor.getPower())
				+ " mA");

		totalView = (TextView) view.findViewById(R.id.valueAccelTot);
		TextView infoView = (TextView) view.findViewById(R.id.textDescription);
		infoView.setText(this
				.getString(R.string.gyroscope_uncal_description));

		Button polRecButton = (Button) view.findViewById(R.id.buttonPolRec);
		// The listener is given this fragment so it can write rectMode.
		polRecButton
				.setOnClickListener(new GyroscopeUncalToggleListener(GyroscopeUncalFragment.this));

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Undoes the onResume registration so events stop while the fragment is not in front.
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Read here rather than once in onCreate so a unit change in settings takes effect on
		// return; registration comes last in this method, after decimals is set.
		radians = PreferenceManager.getDefaultSharedPreferences(getActivity())
				.getString("angle_unit", "deg").equals("rad");
		if (radians) {
			// Places = -floor(log10(rounded resolution)); for a rounded resolution of 0.01, log10
			// is -2, so "%.2f" is used.
			decimals = String.valueOf((int) -Math.floor(Math
					.log10(Rounding.roundToOneDigit(sensor.getResolution()))));
			if (!Float.isNaN(sensor.getMaximumRange())) {
				maxRangeView.setText(String.format("%." + decimals + "f",
						sensor.getMaximumRange())
						+ " rad/s");
			} else {
				maxRangeView.setText("-");
			}
			// A resolution not above 1e-10 prints as "-".
			if (sensor.getResolution() > 1e-10) {
				resolutionView.setText(String.format("%." + decimals + "f",
						sensor.getResolution())
						+ " rad/s");
			} else {
				resolutionView.setText("-");
			}
		} else {
			// Degrees mode rounds the resolution after converting it to °/s, so the places fit the
			// degree figures.
			decimals = String
					.valueOf((int) -Math.floor(Math.log10(Rounding
							.roundToOneDigit(sensor.getResolution() * 180
									/ Math.PI))));
			if (!Float.isNaN(sensor.getMaximumRange())) {
				maxRangeView.setText(String.format("%." + decimals + "f",
						sensor.getMaximumRange() * 180 / Math.PI)
						+ "°/s");
			} else {
				maxRangeView.setText("-");
			}
			if (sensor.getResolution() > 1e-10) {
				resolutionView.setText(String.format("%." + decimals + "f",
						sensor.getResolution() * 180 / Math.PI)
						+ "°/s");
			} else {
				resolutionView.setText("-");
			}

		}

		// sampling period in microseconds
		sensorManager.registerListener(this, sensor, 250000);
	}

	@Override
	public final void onSensorChanged(final SensorEvent event) {

		// Only the first three values are read: the uncorrected rates around x, y and z in rad/s.
		double dx = event.values[0];
		double dy = event.values[1];
		double dz = event.values[2];

		// Magnitude of the rate vector; for (1, 0, 0) rad/s it is 1 rad/s, or about 57.3 °/s.
		if (radians) {
			totalView.setText(String
					.format("%." + decimals + "f",
							Math.sqrt(dx * dx + dy * dy + dz * dz))
					+ " rad/s");
		} else {
			totalView.setText(String.format("%." + decimals + "f",
							Math.sqrt(dx * dx + dy * dy + dz * dz) * 180 / Math.PI)
					+ "°/s");
		}

		// Labels are reset each event to match the current mode.
		if (rectMode) {
			labelX.setText("x: ");
			labelY.setText("y: ");
			labelZ.setText("z: ");

			if (radians) {
				valueX.setText(String.format("%." + decimals + "f", dx)
						+ " rad/s");
				valueY.setText(String.format("%." + decimals + "f", dy)
						+ " rad/s");
				valueZ.setText(String.format("%." + decimals + "f", dz)
						+ " rad/s");
			} else {
				valueX.setText(String
						.format("%." + decimals + "f", dx * 180 / Math.PI)
						+ "°/s");
				valueY.setText(String
						.format("%." + decimals + "f", dy * 180 / Math.PI)
						+ "°/s");
				valueZ.setText(String
						.format("%." + decimals + "f", dz * 180 / Math.PI)
						+ "°/s");
			}
		} else {
			// theta runs 0..π from the z axis; phi is moved from atan2's -π..π range to
			// 0..2π.
			double r = Math.sqrt(dx * dx + dy * dy + dz * dz);
			double theta = Math.acos(dz / r);
			// For rates (-1, 0, 0): r = 1, theta = π/2, and atan2 gives π, which stays π (180°)
			// after the shift and remainder.
			double phi = (Math.atan2(dy, dx) + 2 * Math.PI) % (2 * Math.PI);

			labelX.setText("r: ");
			labelY.setText("θ: ");
			labelZ.setText("φ: ");

			if (radians) {
				valueX.setText(String.format("%." + decimals + "f", r)
						+ " rad/s");
				// Angles use fixed places, unlike r which uses decimals.
				valueY.setText(String.format("%.2f", theta) + " rad");
				valueZ.setText(String.format("%.2f", phi) + " rad");
			} else {
				valueX.setText(String.format("%." + decimals + "f", Math.toDegrees(r))
						+ "°/s");
				valueY.setText(String.format("%.0f", Math.toDegrees(theta))
						+ "°");
				valueZ.setText(String.format("%.0f", Math.toDegrees(phi)) + "°");
			}
		}
	}
}
