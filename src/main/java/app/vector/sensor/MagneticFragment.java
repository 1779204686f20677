/*
 * Shows the default magnetic field sensor with the same layout and flow as the linear acceleration
 * screen: static details once, then on each event the x, y and z field and its magnitude, as
 * components or as a length and two angles. onResume reads the angle and b_unit preferences, sets
 * the decimal count and range texts, and registers for events; onPause unregisters. Field values
 * are shown in μT, or in mG at ten times the μT number. MagneticPolarListener flips the shared
 * cartesian flag.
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

public class MagneticFragment extends Fragment implements SensorEventListener {

    private SensorManager sensorManager;
    private Sensor sensor;
    private TextView valueX;
    private TextView valueY;
    private TextView valueZ;
    private TextView labelX;
    private TextView labelY;
    private TextView labelZ;

    private TextView maxRangeView;
    private TextView resolutionView;
    private TextView totalView;
    /**
     * The count and sums hold one reading at a time; onSensorChanged sets them and then clears
     * them.
     */
    private int sampleCount = 0;
    private double sumX = 0;
    private double sumY = 0;
    private double sumZ = 0;
    /* If true, cartesian components are shown, otherwise spherical ones */
    boolean cartesian = true;
    /**
     * Set in onResume: μT when b_unit is "mut", mG otherwise. Radians are used only when
     * angle_unit is "rad".
     */
    private boolean microTeslaUnits = true;
    private boolean radianUnits = false;
    private long lastTimeMillis;
    private String precision;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // Units are not read here; onResume reads them before registering for events.
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);
        lastTimeMillis = 0;

        boolean checkboxStat = PreferenceManager.getDefaultSharedPreferences(getActivity()).getBoolean("sendStats", true);
        if (checkboxStat) {
            //send usage data
            try {
                // Get tracker.
                Tracker t = AnalyticsTrackers.getInstance().get(TrackerTarget.APP);
                // Set screen name.
                t.setScreenName("MagneticFragment");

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
        // Reuses the accelerometer layout and its view ids for the field values.
        View rootView = inflater.inflate(R.layout.fragment_accelerometer, container, false);

        valueX = (TextView) rootView.findViewById(R.id.valueAccelX);
        valueY = (TextView) rootView.findViewById(R.id.valueAccelY);
        valueZ = (TextView) rootView.findViewById(R.id.valueAccelZ);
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
        description.setText(getString(R.string.magnetometer_description));

        Button myButton = (Button) rootView.findViewById(R.id.buttonPolRec);
        // The listener flips cartesian, and onSensorChanged applies the change at the next event.
        myButton.setOnClickListener(new MagneticPolarListener(this));

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        sensorManager.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());


        // Read on each resume, so unit changes made elsewhere apply when the screen returns.
        String radEnabled = prefs.getString("angle_unit", "deg");

        if (radEnabled.equals("rad")) {
            radianUnits = true;
        } else {
            radianUnits = false;
        }

        String microTesla = prefs.getString("b_unit", "mut");

        if (microTesla.equals("mut")) {
            microTeslaUnits = true;
        } else {
            microTeslaUnits = false;
        }

        // Set stuff here depending on units
        if (microTeslaUnits) {
            int decimals;
            // Example: if roundToOneDigit yields 0.1 μT, log10 is -1, which gives one decimal.
            decimals = (int) -Math.floor(Math.log10(Rounding.roundToOneDigit(sensor.getResolution())));
            precision = String.valueOf(decimals);
            if (!Float.isNaN(sensor.getMaximumRange())) {
                maxRangeView.setText(String.format("%." + precision + "f",
                        sensor.getMaximumRange()) + " μT");
            } else {
                maxRangeView.setText("-");
            }
            // A resolution at or below 1e-10 is shown as "-".
            if (sensor.getResolution() > 0.0000000001) {
                resolutionView.setText(String.format("%." + precision + "f", sensor.getResolution()) + " μT");
            } else {
                resolutionView.setText("-");
            }
        } else {
            int decimals;
            // The mG branch takes its decimal count from the μT resolution, so mG values use the
            // same number of decimals as μT ones.
            decimals = (int) -Math.floor(Math.log10(Rounding.roundToOneDigit(sensor.getResolution())));
            precision = String.valueOf(decimals);
            if (!Float.isNaN(sensor.getMaximumRange())) {
                // 1 μT is 10 mG, so range and resolution are multiplied by 10.
                maxRangeView.setText(String.format("%." + precision + "f",
                        sensor.getMaximumRange() * 10) + " mG");
            } else {
                maxRangeView.setText("-");
            }
            if (sensor.getResolution() > 0.0000000001) {
                resolutionView.setText(String.format("%." + precision + "f",
                        sensor.getResolution() * 10) + " mG");
            } else {
                resolutionView.setText("-");
            }
        }
        // Registered after precision is set, with a requested interval of 250,000 microseconds.
        sensorManager.registerListener(this, sensor, 250000);
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
        // Do nothing
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        long timeMilis = Calendar.getInstance().getTimeInMillis();
        // Each event replaces the sums outright and sets the count to 1, so the division leaves
        // the reading unchanged.
        sumX = event.values[0];
        sumY = event.values[1];
        sumZ = event.values[2];
        sampleCount = 1;
        sumX /= sampleCount;
        sumY /= sampleCount;
        sumZ /= sampleCount;
        if (microTeslaUnits) {
            // Magnitude: for (30, 40, 0) μT with one decimal this shows 50.0 μT, or 500.0 mG.
            totalView.setText(String.format("%." + precision + "f",
                    Math.sqrt((sumX * sumX) + (sumY * sumY) + (sumZ * sumZ))) + " μT");
        } else {
            totalView.setText(String.format("%." + precision + "f",
                    10 * Math.sqrt((sumX * sumX) + (sumY * sumY) + (sumZ * sumZ))) + " mG");
        }

        if (false == cartesian) {
            double r, theta, phi;
            // Spherical form: r is the field strength, theta the angle from the z axis, and phi
            // the angle around it.
            r = Math.sqrt(sumX * sumX + sumY * sumY + sumZ * sumZ);
            theta = Math.acos(sumZ / r);
            // atan2(-1, 0) is -π/2; adding 2π and taking the remainder gives 3π/2, shown as 270°.
            phi = (Math.atan2(sumY, sumX) + 2 * Math.PI) % (2 * Math.PI);
            // The sums are reused to hold r, theta and phi for display; they are cleared at the
            // end of the call.
            sumX = r;
            sumY = theta;
            sumZ = phi;

            labelX.setText("r: ");
            labelY.setText("θ: ");
            labelZ.setText("φ: ");

            if (microTeslaUnits) {
                valueX.setText(String.format("%." + precision + "f", sumX) + " μT");
            } else {
                valueX.setText(String.format("%." + precision + "f", 10 * sumX) + " mG");
            }
            // Angles use 2 decimals in radians or none in degrees: π/4 shows as 0.79 rad or 45°.
            if (radianUnits) {
                valueY.setText(String.format("%.2f", sumY) + " rad");
                valueZ.setText(String.format("%.2f", sumZ) + " rad");
            } else {
                valueY.setText(String.format("%.0f", Math.toDegrees(sumY)) + "°");
                valueZ.setText(String.format("%.0f", Math.toDegrees(sumZ)) + "°");
            }
        } else {
            labelX.setText("x: ");
            labelY.setText("y: ");
            labelZ.setText("z: ");
            // Labels are set on every event, so a toggle shows without rebuilding the view.
            if (microTeslaUnits) {
                valueX.setText(String.format("%." + precision + "f", sumX) + " μT");
                valueY.setText(String.format("%." + precision + "f", sumY) + " μT");
                valueZ.setText(String.format("%." + precision + "f", sumZ) + " μT");
            } else {
                valueX.setText(String.format("%." + precision + "f", 10 * sumX) + " mG");
                valueY.setText(String.format("%." + precision + "f", 10 * sumY) + " mG");
                valueZ.setText(String.format("%." + precision + "f", 10 * sumZ) + " mG");
            }
        }

        // Clears the reading so the next event starts from zero.
        lastTimeMillis = timeMilis;
        sumX = sumY = sumZ = 0;
        sampleCount = 0;
    }

}
