/*
 * Shows the default linear acceleration sensor: static details once, then on each event its x, y
 * and z components and their magnitude, either as cartesian components or as a length and two
 * angles. onCreate looks up the sensor, reads the length and angle unit preferences and may send a
 * screen view. onCreateView keeps the text views and wires the toggle button. onResume rereads the
 * units, sets the decimal count and range texts, then registers for events; onPause unregisters.
 * The cartesian flag is shared with LinearAccPolarListener, which flips it on button presses.
 */
package app.vector.sensor;

import android.app.Activity;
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

public class LinearAccFragment extends Fragment implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor sensor;
    private TextView accelXView;
    private TextView accelYView;
    private TextView accelZView;
    private TextView labelX;
    private TextView labelY;
    private TextView labelZ;

    private TextView maxRangeView;
    private TextView resolutionView;
    private TextView totalView;
    /**
     * Running sums and count used for averaging. onSensorChanged clears them before returning, so
     * they span a single event.
     */
    private int sampleCount = 0;
    private double sumX = 0;
    private double sumY = 0;
    private double sumZ = 0;
    /* If true, cartesian components are shown, otherwise spherical ones */
    boolean cartesian = true;
    /**
     * Metres are used when the length_unit preference is "m", feet otherwise. Radians are used
     * only when angle_unit is "rad".
     */
    private boolean metricUnits = true;
    private boolean radianUnits = false;
    /**
     * Time of the last processed event, written by onSensorChanged.
     */
    private long lastTimeMillis;
    /**
     * Decimal count for the magnitude and length values, set in onResume for the chosen unit.
     */
    private String precision;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION);
        lastTimeMillis = 0;

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String length = prefs.getString("length_unit", "m");

        // Any value other than "m" selects feet.
        if (length.equals("m")) {
            metricUnits = true;
        } else {
            metricUnits = false;
        }

        String radEnabled = prefs.getString("angle_unit", "deg");

        if (radEnabled.equals("rad")) {
            radianUnits = true;
        } else {
            radianUnits = false;
        }

        boolean checkboxStat = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("sendStats", true);
        if (checkboxStat) {
            //send usage data
            try {
                // Get tracker.
                Tracker t = AnalyticsTrackers.getInstance().get(TrackerTarget.APP);
                // Set screen name.
                t.setScreenName("LinearAccFragment");

                // Send a screen view.
                t.send(new HitBuilders.ScreenViewBuilder().build());
            } catch (Exception e) {
                // A failure to send is printed and does not stop the fragment from being created.
                e.printStackTrace();
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the accelerometer layout; its view ids are reused for the linear acceleration
        // values.
        View rootView = inflater.inflate(R.layout.fragment_accelerometer, container, false);

        accelXView = (TextView) rootView.findViewById(R.id.valueAccelX);
        accelYView = (TextView) rootView.findViewById(R.id.valueAccelY);
        accelZView = (TextView) rootView.findViewById(R.id.valueAccelZ);
        labelX = (TextView) rootView.findViewById(R.id.textAccelX);
        labelY = (TextView) rootView.findViewById(R.id.textAccelY);
        labelZ = (TextView) rootView.findViewById(R.id.textAccelZ);

        TextView vendorField = (TextView) rootView.findViewById(R.id.valueVendor);
        vendorField.setText(sensor.getVendor());

        TextView versionField = (TextView) rootView.findViewById(R.id.valueVersion);
        versionField.setText(String.valueOf(sensor.getVersion()));

        maxRangeView = (TextView) rootView.findViewById(R.id.valueMaxRange);
        resolutionView = (TextView) rootView.findViewById(R.id.valueResolution);

        TextView currentField = (TextView) rootView.findViewById(R.id.valueCurrent);
        currentField.setText(String.valueOf(sensor.getPower()) + " mA");

        totalView = (TextView) rootView.findViewById(R.id.valueAccelTot);

        TextView description = (TextView) rootView.findViewById(R.id.textDescription);
        description.setText(getString(R.string.linac_description));

        Button myButton = (Button) rootView.findViewById(R.id.buttonPolRec);
        // The listener flips cartesian. Labels and values switch at the next sensor event, since
        // onSensorChanged sets them.
        myButton.setOnClickListener(new LinearAccPolarListener(this));


        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // No events arrive while paused; onResume registers again after refreshing the units.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Units are read again on each resume, so a preference changed elsewhere applies when the
        // screen returns.
        String length = prefs.getString("length_unit", "m");

        if (length.equals("m")) {
            metricUnits = true;
        } else {
            metricUnits = false;
        }

        String radEnabled = prefs.getString("angle_unit", "deg");

        if (radEnabled.equals("rad")) {
            radianUnits = true;
        } else {
            radianUnits = false;
        }

        // Set resolution
        if (metricUnits) {
            int decimals;
            // Example: if roundToOneDigit yields 0.01 m/s², log10 is -2, which gives two decimals.
            decimals = (int) -Math.floor(Math.log10(Rounding.roundToOneDigit(sensor.getResolution())));
            precision = String.valueOf(decimals);
            // A NaN range is shown as "-".
            if (!Float.isNaN(sensor.getMaximumRange())) {
                maxRangeView.setText(String.format("%." + precision + "f",
                        sensor.getMaximumRange()) + " m/s²");
            } else {
                maxRangeView.setText("-");
            }
            // A resolution at or below 1e-10 is treated as not reported and shown as "-".
            if (sensor.getResolution() > 0.0000000001) {
                resolutionView.setText(String.format("%." + precision + "f", sensor.getResolution()) + " m/s²");
            } else {
                resolutionView.setText("-");
            }
        } else {
            // In feet, the decimal count comes from the converted resolution. 0.01 m/s² is about
            // 0.0328 ft/s²; if that rounds to 0.03, log10 is about -1.52, floor gives -2, and the
            // result is two decimals.
            int decimals;
            // convert to ft
            decimals = (int) -Math.floor(Math.log10(Rounding.
                    roundToOneDigit(sensor.getResolution() * 3.2808399)));
            precision = String.valueOf(decimals);
            if (!Float.isNaN(sensor.getMaximumRange())) {
                maxRangeView.setText(String.format("%." + precision + "f",
                        sensor.getMaximumRange() * 3.2808399) + " ft/s²");
            } else {
                maxRangeView.setText("-");
            }
            if (sensor.getResolution() > 0.0000000001) {

                resolutionView.setText(String.format("%." + precision + "f",
                        3.2808399 * sensor.getResolution()) + " ft/s²");
            } else {
                resolutionView.setText("-");
            }
        }

        // Registered last, so precision and units are set before the first event arrives. The
        // requested interval is 250,000 microseconds.
        sensorManager.registerListener(this, sensor, 250000);
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Do nothing
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        long timeMilis = Calendar.getInstance().getTimeInMillis();
        // Adds the x, y, z reading to the sums.
        sumX += event.values[0];
        sumY += event.values[1];
        sumZ += event.values[2];
        sampleCount++;
        // The count is 1 here because the previous call cleared it, so each average equals the
        // current reading.
        sumX /= sampleCount;
        sumY /= sampleCount;
        sumZ /= sampleCount;
        if (metricUnits) {

            // Magnitude of the vector: for (3, 4, 0) with two decimals this shows 5.00 m/s², or
            // 16.40 ft/s² in feet.
            totalView.setText(String.format("%." + precision + "f", Math.sqrt((sumX * sumX) + (sumY * sumY) + (sumZ * sumZ))) + " m/s²");
        } else {

            totalView.setText(String.format("%." + precision + "f", 3.2808399 * Math.sqrt((sumX * sumX) + (sumY * sumY) + (sumZ * sumZ))) + " ft/s²");
        }

        // When cartesian is false, the vector is shown as length r, angle theta from the z axis,
        // and angle phi around it.
        if (false == cartesian) {
            // Converts the averaged vector to spherical form: r is its length and theta its angle
            // from the z axis.
            double r, theta, phi;
            r = Math.sqrt(sumX * sumX + sumY * sumY + sumZ * sumZ);
            // For (0, 0, 2), r is 2 and acos(1) is 0. For a zero vector, 0/0 gives NaN.
            theta = Math.acos(sumZ / r);
            // atan2 returns -π..π; adding 2π modulo 2π puts phi in 0..2π, shown as 0 to 360
            // degrees.
            phi = (Math.atan2(sumY, sumX) + 2 * Math.PI) % (2 * Math.PI);
            // The sums are reused to hold r, theta and phi for display; they are cleared at the
            // end of the call.
            sumX = r;
            sumY = theta;
            sumZ = phi;

            labelX.setText("r: ");
            labelY.setText("θ: ");
            labelZ.setText("φ: ");

            // Only r carries a length unit. The angles are shown with 3 decimals in radians or 1
            // decimal in degrees.
            if (radianUnits) {
                if (metricUnits) {
                    accelXView.setText(String.format("%." + precision + "f", sumX) + " m/s²");
                } else {
                    accelXView.setText(String.format("%." + precision + "f", 3.2808399 * sumX) + " ft/s²");
                }

                accelYView.setText(String.format("%.3f", sumY) + " rad");
                accelZView.setText(String.format("%.3f", sumZ) + " rad");
            } else {
                if (metricUnits) {
                    accelXView.setText(String.format("%." + precision + "f", sumX) + " m/s²");
                } else {
                    accelXView.setText(String.format("%." + precision + "f", 3.2808399 * sumX) + " ft/s²");
                }
                // Example: a theta of π/2 shows as 90.0°.
                accelYView.setText(String.format("%.1f", Math.toDegrees(sumY)) + "°");
                accelZView.setText(String.format("%.1f", Math.toDegrees(sumZ)) + "°");
            }
        } else {
            // Labels are set on every event, so a toggle takes effect without rebuilding the view.
            labelX.setText("x: ");
            labelY.setText("y: ");
            labelZ.setText("z: ");
            if (metricUnits) {
                accelXView.setText(String.format("%." + precision + "f", sumX) + " m/s²");
                accelYView.setText(String.format("%." + precision + "f", sumY) + " m/s²");
                accelZView.setText(String.format("%." + precision + "f", sumZ) + " m/s²");
            } else {
                // 3.2808399 converts metres to feet.
                accelXView.setText(String.format("%." + precision + "f", 3.2808399 * sumX) + " ft/s²");
                accelYView.setText(String.format("%." + precision + "f", 3.2808399 * sumY) + " ft/s²");
                accelZView.setText(String.format("%." + precision + "f", 3.2808399 * sumZ) + " ft/s²");
            }
        }

        lastTimeMillis = timeMilis;
        // Clearing here keeps each event's average independent of earlier events.
        sumX = sumY = sumZ = 0;
        sampleCount = 0;
    }


}
