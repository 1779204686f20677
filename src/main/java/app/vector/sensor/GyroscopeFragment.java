/*
 * Shows live gyroscope rates as text, either as x/y/z components or as a magnitude with two
 * spherical angles, in rad/s or °/s. onCreate finds the default gyroscope and may send an
 * analytics screen view. onCreateView fills in the fixed sensor details and keeps the value
 * fields. onResume reads the angle unit, works out the shared decimal count and registers for
 * events, and onPause unregisters. Each event then reads radians, decimals and rectMode, and
 * rectMode is flipped from outside by the toggle listener on the button.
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

public class GyroscopeFragment extends Fragment implements SensorEventListener {
	/**
	 * Package-private so GyroscopeToggleListener can flip it: true shows x/y/z, false shows r, θ
	 * and φ. Only onSensorChanged reads it, so a change shows on the next event.
	 */
	boolean rectMode = true;
	private boolean radians = false;
	private Sensor sensor;
	private SensorManager sensorManager;

	// TextView representation of the sensor's axis.
	private TextView valueX, valueY, valueZ;
	private TextView labelX, labelY, labelZ;
	private TextView maxRangeView, resolutionView;
	private TextView totalView;

	/**
	 * Precision as a string, spliced into patterns such as "%.3f"; shared by the range, resolution
	 * and live value texts so they all show the same number of places.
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
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		// Statistics are on unless the user turned off "sendStats"; any exception from the tracker
		// is printed and swallowed so the fragment still gets created.
		if (PreferenceManager.getDefaultSharedPreferences(getActivity())
				.getBoolean("sendStats", true)) {
			try {
				Tracker t = AnalyticsTrackers.getInstance().get(
						TrackerTarget.APP);
				// Set screen name.
				t.setScreenName("GyroscopeFragment");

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
		// Reuses the accelerometer layout, so the ids carry Accel names although the fields show
		// gyroscope rates.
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
				.getString(R.string.gyroscope_description));

		Button polRecButton = (Button) view.findViewById(R.id.buttonPolRec);
		// The listener keeps this fragment and writes its rectMode field directly.
		polRecButton.setOnClickListener(new GyroscopeToggleListener(GyroscopeFragment.this));

		return view;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Paired with the registration at the end of onResume, so no events update the views while
		// the fragment is paused.
		sensorManager.unregisterListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Re-read on every resume so a unit changed in settings applies on return; unit and
		// decimals are both set before the listener is registered at the end of this method, so
		// the first event already sees them.
		radians = PreferenceManager.getDefaultSharedPreferences(getActivity())
				.getString("angle_unit", "deg").equals("rad");

		if (radians) {
			// Places follow the rounded resolution: a rounded value of 0.001 gives log10 = -3,
			// floor -3, negated 3, so values print with "%.3f".
			decimals = String.valueOf((int) -Math.floor(Math
					.log10(Rounding.roundToOneDigit(sensor.getResolution()))));
			if (!Float.isNaN(sensor.getMaximumRange())) {
				maxRangeView.setText(String.format("%." + decimals + "f",
						sensor.getMaximumRange())
						+ " rad/s");
			} else {
				maxRangeView.setText("-");
			}
			// Resolutions at or below 1e-10 show "-" instead of a number.
			if (sensor.getResolution() > 1e-10) {
				resolutionView.setText(String.format("%." + decimals + "f",
						sensor.getResolution())
						+ " rad/s");
			} else {
				resolutionView.setText("-");
			}
		} else {
			// The resolution is converted to °/s before rounding, so the place count matches the
			// degree figures rather than the radian ones.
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

		// Android reports gyroscope rates around x, y and z in rad/s; the degree branches multiply
		// by 180/π.
		double dx = event.values[0];
		double dy = event.values[1];
		double dz = event.values[2];

		// The magnitude is shown in both modes: rates (0.3, 0.4, 0) give 0.5 rad/s, or about 28.6
		// °/s.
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

		// Labels are rewritten on every event so they follow rectMode without the toggle listener
		// touching them.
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
			// Spherical form of the rate vector: theta is measured from the z axis (0..π), and phi
			// is moved from atan2's -π..π range to 0..2π.
			double r = Math.sqrt(dx * dx + dy * dy + dz * dz);
			double theta = Math.acos(dz / r);
			// Example: rates (0, -1, 0) give r = 1, theta = acos(0) = π/2 (90°), and atan2 = -π/2,
			// which becomes 3π/2 (270°) after adding 2π and taking the remainder.
			double phi = (Math.atan2(dy, dx) + 2 * Math.PI) % (2 * Math.PI);

			labelX.setText("r: ");
			labelY.setText("θ: ");
			labelZ.setText("φ: ");

			if (radians) {
				valueX.setText(String.format("%." + decimals + "f", r)
						+ " rad/s");
				// The angles use fixed precision, two places in radians and whole degrees below,
				// while r follows decimals.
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
