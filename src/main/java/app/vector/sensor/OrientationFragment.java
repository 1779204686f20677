/*
 * Shows device orientation as azimuth, pitch and roll plus a 16-point compass direction. It uses a
 * gravity sensor, or the accelerometer when none exists, together with the magnetic field sensor.
 * onSensorChanged copies each event into the gravity or geomagnetic array. Once both have arrived,
 * updateOrientation derives a rotation matrix from them and formats the angles in the unit given
 * by the angle_unit preference, which onResume rereads. Both sensors are registered in onResume
 * and unregistered together in onPause.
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class OrientationFragment extends Fragment implements SensorEventListener {
	private SensorManager sensorManager;
	private Sensor sensor;
	private Sensor magneticSensor;
	private TextView azimuthView;
	private TextView pitchView;
	private TextView rollView;
	private TextView labelAzimuth, labelPitch, labelRoll;
	private TextView directionView;
	/**
	 * Latest three-axis readings; each is overwritten in place by onSensorChanged and read by
	 * getRotationMatrix.
	 */
	private float[] gravity;
	private float[] geomagnetic;
	/**
	 * Nine-float 3x3 matrices filled by getRotationMatrix; orientation receives azimuth, pitch and
	 * roll in radians.
	 */
	private float[] rotationMatrix;
	private float[] inclinationMatrix;
	private float[] orientation;
	/**
	 * Each flag is set on the first event of its kind and never cleared, so after both have
	 * arrived, every later event recomputes using the newest value of the other sensor.
	 */
	private boolean gravityReceived = false, geomagneticReceived = false;
	/**
	 * Replaced in onResume by the angle_unit preference, whose default is degrees.
	 */
	private boolean useRadians = true;
	
	private int sampleCount = 0;
	private double lastX = 0;
	private double lastY = 0;
	private double lastZ = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		sensorManager = (SensorManager) getActivity().getSystemService(
				Context.SENSOR_SERVICE);
		// Read default gravity sensor if installed
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY);
		// If no gravity sensor is installed, fall back to the accelerometer
		if (sensor == null) sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// Read default magnetic field sensor
		magneticSensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
		// Create arrays for reading sensor data
		gravity = new float[3];
		geomagnetic = new float[3];
		orientation = new float[3];
		rotationMatrix = new float[9];
		inclinationMatrix = new float[9];
		
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		// Stats are sent unless sendStats is turned off; any analytics failure is printed and
		// swallowed so the screen still opens.
		if (preferences.getBoolean("sendStats", true)) {
			// Send a hit to Google Analytics
			try {
				Tracker t = AnalyticsTrackers.getInstance().get(TrackerTarget.APP);
				t.setScreenName("OrientationFragment");
				t.send(new HitBuilders.ScreenViewBuilder().build());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Define user interface layout
		View rootView = inflater.inflate(R.layout.fragment_orientation,
				container, false); // Inflate layout
		azimuthView = (TextView) rootView.findViewById(R.id.valueAccelX);
		pitchView = (TextView) rootView.findViewById(R.id.valueAccelY);
		rollView = (TextView) rootView.findViewById(R.id.valueAccelZ);
		labelAzimuth = (TextView) rootView.findViewById(R.id.textAccelX);
		labelPitch = (TextView) rootView.findViewById(R.id.textAccelY);
		labelRoll = (TextView) rootView.findViewById(R.id.textAccelZ);
		directionView = (TextView) rootView.findViewById(R.id.valueAccelTot);
		TextView descriptionView = (TextView) rootView.findViewById(R.id.textDescription);
		descriptionView.setText(getString(R.string.orientation_description));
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
		useRadians = preferences.getString("angle_unit", "deg").equals("rad");
		// Both registrations go to this one listener, and onSensorChanged tells them apart by
		// sensor type.
		sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_UI);
		sensorManager.registerListener(this, magneticSensor, SensorManager.SENSOR_DELAY_UI);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
        // The gravity sensor and the accelerometer both fill gravity, so whichever one onCreate
        // chose feeds the same array.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_ACCELEROMETER:
            	gravity[0] = event.values[0];
            	gravity[1] = event.values[1];
            	gravity[2] = event.values[2];
            	gravityReceived = true;
                break;
            case Sensor.TYPE_GRAVITY:
            	System.arraycopy(event.values, 0, gravity, 0, 3);
            	gravityReceived = true;
            	break;
            default: // any other sensor is treated as the magnetic field
            	geomagnetic[0] = event.values[0];
            	geomagnetic[1] = event.values[1];
            	geomagnetic[2] = event.values[2];
            	geomagneticReceived = true;
                break;
        }
		
        // getRotationMatrix needs both vectors, so nothing is shown until at least one reading of
        // each has come in.
        if (gravityReceived && geomagneticReceived) {
        	try {
    			updateOrientation();
    		} catch (IllegalStateException e) {
    			// An IllegalStateException, which Fragment.getString raises when the fragment is
    			// not attached, is logged as a warning instead of crashing the sensor callback.
    			Log.w("OrientationFragment", "IllegalStateException");
    		}
    	}
	}
	
	public void updateOrientation() {
		double azimuth, pitch, roll;
		// This try also catches IllegalStateException and ignores it, so an update during
		// detachment leaves the views as they were.
		try {
			// getRotationMatrix returns false when the input cannot give a rotation, for example
			// near free fall; the views then keep their previous text.
			if (SensorManager.getRotationMatrix(rotationMatrix, inclinationMatrix, gravity, geomagnetic)) {
				// getOrientation gives azimuth in [-π, π], pitch in [-π/2, π/2] and roll in [-π,
				// π], all in radians.
				orientation = SensorManager.getOrientation(rotationMatrix, orientation);
				if (useRadians) {
					azimuth = orientation[0];
					// Example: an azimuth of -π/2 becomes 3π/2 and is shown as 4.71 rad.
					azimuth = (azimuth + 2 * Math.PI) % (2 * Math.PI); // [0, 2*Pi)
					azimuthView.setText(String.format("%.2f", azimuth) + " rad"); // orientation contains: azimuth, pitch and roll
					pitch = orientation[1];
					pitchView.setText(String.format("%.4f", pitch) + " rad");
					roll = orientation[2];
					rollView.setText(String.format("%.4f", roll) + " rad");
				}
				else {
					azimuth = (orientation[0] * 180 / Math.PI);
					// Example: -90° plus 360 gives 270°, while 45° stays 45°.
					azimuth = (azimuth + 360.0) % 360.0; // [0, 360)
					azimuthView.setText(String.format("%.0f", azimuth) + "\u00B0");
					pitch = orientation[1] * 180 / Math.PI;
					pitchView.setText(String.format("%.2f", pitch) + "\u00B0");
					roll = orientation[2] * 180 / Math.PI;
					rollView.setText(String.format("%.2f", roll) + "\u00B0");
				}
				// The compass text uses the unshifted azimuth in [-180, 180], so directions on the
				// west side are matched by the negative bounds below.
				double azimuthDeg = orientation[0] * 180 / Math.PI;
				
				// There are sixteen sectors, each 22.5° wide and centred on the commented
				// headings; for example, -100° lies between -101.25 and -78.75 and shows W.
				// Anything not caught by the fifteen ranges, including values beyond ±168.75,
				// falls through to S.
				if (-11.25 < azimuthDeg && azimuthDeg < 11.25)
					directionView.setText(getString(R.string.N)); // 0/360 deg
				else if (11.25 < azimuthDeg && azimuthDeg < 33.75)
					directionView.setText(getString(R.string.NNE)); // 22.5 deg
				else if (33.75 < azimuthDeg && azimuthDeg < 56.25)
					directionView.setText(getString(R.string.NE)); // 45 deg
				else if (56.25 < azimuthDeg && azimuthDeg < 78.75)
					directionView.setText(getString(R.string.ENE)); // 67.5 deg
				else if (78.75 < azimuthDeg && azimuthDeg < 101.25)
					directionView.setText(getString(R.string.E)); // 90 deg
				else if (101.25 < azimuthDeg && azimuthDeg < 123.75)
					directionView.setText(getString(R.string.ESE)); // 112.5 deg
				else if (123.75 < azimuthDeg && azimuthDeg < 146.25)
					directionView.setText(getString(R.string.SE)); // 135 deg
				else if (146.25 < azimuthDeg && azimuthDeg < 168.75)
					directionView.setText(getString(R.string.SSE)); // 157.5 deg
				else if (-33.75 < azimuthDeg && azimuthDeg < -11.25)
					directionView.setText(getString(R.string.NNW)); // -22.5 deg
				else if (-56.25 < azimuthDeg && azimuthDeg < -33.75)
					directionView.setText(getString(R.string.NW)); // -45 deg
				else if (-78.75 < azimuthDeg && azimuthDeg < -56.25)
					directionView.setText(getString(R.string.WNW)); // -67.5 deg
				else if (-101.25 < azimuthDeg && azimuthDeg < -78.75)
					directionView.setText(getString(R.string.W)); // -90 deg
				else if (-123.75 < azimuthDeg && azimuthDeg < -101.25)
					directionView.setText(getString(R.string.WSW)); // -112.5 deg
				else if (-146.25 < azimuthDeg && azimuthDeg < -123.75)
					directionView.setText(getString(R.string.SW)); // -135 deg
				else if (-168.75 < azimuthDeg && azimuthDeg < -146.25)
					directionView.setText(getString(R.string.SSW)); // -157.5 deg
				else directionView.setText(getString(R.string.S)); // 180 deg
			}
		} catch (IllegalStateException e) {
			
		}
	}
}
