/*
 * Shows live readings of the uncalibrated magnetic field sensor in microtesla or milligauss,
 * either as Cartesian components or as a polar magnitude and angles. onCreate looks up the sensor
 * and may send an analytics screen hit, and onCreateView binds the views and fills in fixed sensor
 * facts. onResume reads the unit preferences, fills in range and resolution and registers for
 * events; onPause unregisters. onSensorChanged formats each event using the precision and unit
 * flags set in onResume and the cartesian flag, which PolarToggleListener flips from the button.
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
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.Calendar;

public class MagnetometerUncalFragment extends Fragment implements SensorEventListener {
	private SensorManager sensorManager;
	private Sensor sensor;
	/**
	 * Scratch values for one event; onSensorChanged fills them from the event and zeroes them
	 * again at the end.
	 */
	private double xComp = 0, yComp = 0, zComp = 0;
	private int divisor = 0;
	private long lastTime;
	private TextView valueX;
	private TextView valueY;
	private TextView valueZ;
	private TextView maxRangeView;
	private TextView resolutionView;
	private TextView magnitudeView;
	private String precision; // number of decimal places required
	/**
	 * Set in onResume from the b_unit preference; when false, values are multiplied by 10 to show
	 * milligauss, since 1 µT equals 10 mG.
	 */
	private boolean microTesla = true;
	private boolean radians = false;
	/**
	 * Package-private so PolarToggleListener can flip it; true shows the x, y and z components.
	 */
	boolean cartesian = true;
	private TextView labelX, labelY, labelZ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sensorManager = (SensorManager) getActivity().getSystemService(
				Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD_UNCALIBRATED);
		lastTime = 0;
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Stats are sent unless sendStats is turned off; any analytics failure is printed and
		// swallowed so the screen still opens.
		if (preferences.getBoolean("sendStats", true)) {
			// Send a hit to Google Analytics
			try {
				Tracker t = AnalyticsTrackers.getInstance().get(TrackerTarget.APP);
				t.setScreenName("MagneticUncalFragment");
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
		View rootView = inflater.inflate(R.layout.fragment_accelerometer,
				container, false); // Inflate layout
		valueX = (TextView) rootView.findViewById(R.id.valueAccelX);
		valueY = (TextView) rootView.findViewById(R.id.valueAccelY);
		valueZ = (TextView) rootView.findViewById(R.id.valueAccelZ);
		labelX = (TextView) rootView.findViewById(R.id.textAccelX);
		labelY = (TextView) rootView.findViewById(R.id.textAccelY);
		labelZ = (TextView) rootView.findViewById(R.id.textAccelZ);
		TextView vendorView = (TextView) rootView.findViewById(R.id.valueVendor); 
		vendorView.setText(sensor.getVendor());
		TextView versionView = (TextView) rootView.findViewById(R.id.valueVersion);
		versionView.setText(String.valueOf(sensor.getVersion()));
		maxRangeView = (TextView) rootView.findViewById(R.id.valueMaxRange);
		resolutionView = (TextView) rootView.findViewById(R.id.valueResolution);
		TextView currentView = (TextView) rootView.findViewById(R.id.valueCurrent); 
		currentView.setText(String.valueOf(sensor.getPower()) + " mA"); // Power required
		magnitudeView = (TextView) rootView.findViewById(R.id.valueAccelTot);
		TextView descriptionView = (TextView) rootView.findViewById(R.id.textDescription);
		descriptionView.setText(getString(R.string.magnetometer_uncal_description));
		Button polRecButton = (Button) rootView.findViewById(R.id.buttonPolRec);
		polRecButton.setOnClickListener(new PolarToggleListener(this));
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
		radians = preferences.getString("angle_unit", "deg").equals("rad");
		microTesla = preferences.getString("b_unit", "mut").equals("mut");
		if (microTesla) {
			// Example: if the rounded resolution is 0.06, log10 gives about -1.22, floor gives -2
			// and negation gives 2, so values are shown with two decimals.
			precision = String.valueOf((int) -Math.floor(Math.log10(Rounding.roundToOneDigit(sensor.getResolution())))); // number of decimal places required
			if (!Float.isNaN(sensor.getMaximumRange())) maxRangeView.setText(String.format("%." + precision + "f", sensor.getMaximumRange()) + " \u03bcT"); else maxRangeView.setText("-"); // Maximum range
			// A resolution at or below 1e-10 is treated as not reported and shown as "-", as is a
			// NaN maximum range above.
			if (sensor.getResolution() > 1e-10) resolutionView.setText(String.format("%." + precision + "f", sensor.getResolution()) + " \u03bcT"); else resolutionView.setText("-"); // Resolution
		}
		else {
			precision = String.valueOf((int) -Math.floor(Math.log10(Rounding.roundToOneDigit(sensor.getResolution())))); // number of decimal places required
			// Range and resolution are multiplied by 10 to turn µT into mG; for example, 4912 µT
			// shows as 49120 mG.
			if (!Float.isNaN(sensor.getMaximumRange())) maxRangeView.setText(String.format("%." + precision + "f", sensor.getMaximumRange() * 10) + " mG"); else maxRangeView.setText("-"); // Maximum range
			if (sensor.getResolution() > 1e-10) resolutionView.setText(String.format("%." + precision + "f", sensor.getResolution() * 10) + " mG"); else resolutionView.setText("-"); // Resolution
		}
		// Registration comes last so that precision and the unit flag are already set when the
		// first event arrives; onPause undoes it.
		sensorManager.registerListener(this, sensor, 250000); // 4 samples per second
	}

	@Override
	public final void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public final void onSensorChanged(SensorEvent event) {
		long currentTimeMillis = Calendar.getInstance().getTimeInMillis();
		// Only the first three event values are read.
		xComp = event.values[0];
		yComp = event.values[1];
		zComp = event.values[2];
		        		
		// With divisor fixed at 1, these divisions leave the components unchanged.
		divisor = 1;
		xComp /= divisor;
		yComp /= divisor;
		zComp /= divisor;
		
		// Example: components of 30, 40 and 0 µT give a magnitude of 50 µT, or 500 mG in the other
		// branch.
		if (microTesla) magnitudeView.setText(String.format("%." + precision + "f", Math.sqrt(xComp * xComp + yComp * yComp + zComp * zComp)) + " \u03bcT"); // sqrt(x^2 + y^2 + z^2)
		else magnitudeView.setText(String.format("%." + precision + "f", Math.sqrt(xComp * xComp + yComp * yComp + zComp * zComp) * 10) + " mG"); // sqrt(x^2 + y^2 + z^2)

		if (!cartesian) { // convert to polar coordinates
			// m is the same magnitude as above; a zero field makes z/m undefined, so theta becomes
			// NaN.
			double m = Math.sqrt(xComp * xComp + yComp * yComp + zComp * zComp);
			// acos yields a value in [0, π]: a field along +z gives 0, and a field along -z gives
			// π.
			double theta = Math.acos(zComp / m); // polar angle, limited to half circle
			// atan2 returns a value in [-π, π], moved here into [0, 2π). A field along +x gives 0,
			// and a field along -x gives π (180°).
			double phi = (Math.atan2(yComp, xComp) + 2 * Math.PI) % (2 * Math.PI); // azimuth, scaled to [0, 2*PI)
			// Example for the azimuth: x = 0 and y = -1 give an atan2 of -π/2, and adding 2π gives
			// 3π/2, so φ shows 270°. The three components are then reused to hold r, θ and φ.
			xComp = m;
			yComp = theta;
			zComp = phi;
			labelX.setText("r: ");
			labelY.setText("\u03b8: ");
			labelZ.setText("\u03c6: ");
			if (microTesla) valueX.setText(String.format("%." + precision + "f", xComp) + " \u03bcT");
			else valueX.setText(String.format("%." + precision + "f", xComp * 10) + " mG");
			// Radians are shown with two decimals, while degrees are rounded to whole numbers.
			if (radians) {
				valueY.setText(String.format("%.2f", yComp) + " rad");
				valueZ.setText(String.format("%.2f", zComp) + " rad");
			}
			else {
				valueY.setText(String.format("%.0f", Math.toDegrees(yComp)) + "\u00B0");
				valueZ.setText(String.format("%.0f", Math.toDegrees(zComp)) + "\u00B0");
			}
		}
		else {
			// Labels are rewritten on every event, so a mode toggle updates them with the next
			// reading.
			labelX.setText("x: ");
			labelY.setText("y: ");
			labelZ.setText("z: ");
			if (microTesla) {
				valueX.setText(String.format("%." + precision + "f", xComp) + " \u03bcT");
				valueY.setText(String.format("%." + precision + "f", yComp) + " \u03bcT");
				valueZ.setText(String.format("%." + precision + "f", zComp) + " \u03bcT");
			}
			else {
				valueX.setText(String.format("%." + precision + "f", xComp * 10) + " mG");
				valueY.setText(String.format("%." + precision + "f", yComp * 10) + " mG");
				valueZ.setText(String.format("%." + precision + "f", zComp * 10) + " mG");
			}
		}
		// Clearing the components after display means no value carries over into the next event.
		lastTime = currentTimeMillis;
		xComp = 0;
		yComp = 0;
		zComp = 0;
		divisor = 0;
	}
}
