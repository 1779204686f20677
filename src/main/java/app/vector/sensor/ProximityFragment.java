/*
 * Shows the default proximity sensor's fixed properties and its live reading, using the shared
 * light-sensor layout. onCreate fetches the sensor and may send an analytics screen view.
 * onCreateView fills the static fields and stores maxRange. onResume reads the unit and display
 * preferences, formats range and resolution with a precision derived from the resolution, then
 * registers for events. onSensorChanged either compares each reading with maxRange to show a near
 * or far label, or prints the distance with that same precision; onPause unregisters, so readings
 * arrive only while the fragment is resumed.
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

public class ProximityFragment extends Fragment implements SensorEventListener {

    /**
     * Maximum range captured in onCreateView; in label mode a reading at or above it counts as
     * far.
     */
    private float maxRange;
    private SensorManager sensorManager;
    private Sensor sensor;
    private TextView maxRangeText;
    private TextView proximityText;
    private TextView resolutionText;
    private String decimalPattern;
    /**
     * Both flags are refreshed from preferences on every onResume, so a change made in settings
     * takes effect when the fragment returns to the foreground.
     */
    private boolean metricUnits = true;
    private boolean nearFarMode = false;

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Analytics runs unless the "sendStats" preference is false; any exception from the
        // tracker is printed and swallowed so the fragment is still created.
        if (pref.getBoolean("sendStats", true)) {
            try {
                Tracker t = AnalyticsTrackers.getInstance().get(TrackerTarget.APP);
                t.setScreenName("ProximityFragment");
                t.send(new HitBuilders.ScreenViewBuilder().build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_light, container,
                false);
        TextView vendorText = (TextView) rootView.findViewById(R.id.valueVendor);
        vendorText.setText(sensor.getVendor());
        TextView versionText = (TextView) rootView.findViewById(R.id.valueVersion);
        versionText.setText("" + sensor.getVersion());
        maxRangeText = (TextView) rootView.findViewById(R.id.valueMaxRange);
        // decimalPattern set in onResume();
        resolutionText = (TextView) rootView.findViewById(R.id.valueResolution);
        TextView currentText = (TextView) rootView.findViewById(R.id.valueCurrent);
        currentText.setText(sensor.getPower() + " mA");
        // proximityText shows the proximity reading, reusing the light layout's reading field.
        proximityText = (TextView) rootView.findViewById(R.id.valueLight);
        TextView descriptionText = (TextView) rootView.findViewById(R.id.textDescription);
        descriptionText.setText(getString(R.string.proximity_description));
        // Kept for onSensorChanged, which only runs after onResume has registered the listener.
        maxRange = sensor.getMaximumRange();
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
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
        String lengthUnit = pref.getString("length_unit", "m");
        // Any stored value other than exactly "m" selects inches.
        metricUnits = lengthUnit.equals("m");
        nearFarMode = pref.getBoolean("nearfar", false);
        if (metricUnits) {
            // The decimal count comes from the resolution rounded to one significant digit: 0.05
            // cm gives a log10 of about -1.3, floor -2, negated to "2" decimal places. A
            // resolution above 1 rounds to 1 and gives "0".
            decimalPattern = String.valueOf((int) -Math.floor(Math.log10(Rounding.roundToOneDigit(sensor.getResolution()))));
            // Keeps the precision to one or two digits, falling back to zero decimals otherwise.
            if (!decimalPattern.matches("[0-9]{1,2}")) {
                decimalPattern = "0";
            }
            if (decimalPattern.equals("")) {
                decimalPattern = "3";
            }
            if (!Float.isNaN(sensor.getMaximumRange())) {
                maxRangeText.setText(String.format("%." + decimalPattern + "f", sensor.getMaximumRange()) + " cm");
            } else {
                maxRangeText.setText("-");
            }
            // Resolutions at or below 1e-10 are treated as unreported and shown as a dash.
            if (sensor.getResolution() > 0.0000000001) {
                resolutionText.setText(String.format("%." + decimalPattern + "f", sensor.getResolution()) + " cm");
            } else {
                resolutionText.setText("-");
            }
        } else {
            // Precision is taken from the resolution in inches, and the double argument selects
            // the double overload of roundToOneDigit. Example: 1 cm is 0.3937 in, which rounds to
            // 0.4, so the display uses one decimal place.
            decimalPattern = String.valueOf((int) -Math.floor(Math.log10(Rounding.roundToOneDigit(sensor.getResolution()/2.54))));
            if (!decimalPattern.matches("[0-9]{1,2}")) {
                decimalPattern = "0";
            }
            if (decimalPattern.equals("")) {
                decimalPattern = "3";
            }
            if (!Float.isNaN(sensor.getMaximumRange())) {
                maxRangeText.setText(String.format("%." + decimalPattern + "f", sensor.getMaximumRange()/2.54) + " in");
            } else {
                maxRangeText.setText("-");
            }
            if (sensor.getResolution() > 0.0000000001) {
                resolutionText.setText(String.format("%." + decimalPattern + "f", sensor.getResolution()/2.54) + " in");
            } else {
                resolutionText.setText("-");
            }
        }
        // Requests a 250 ms sampling period; the argument is in microseconds.
        sensorManager.registerListener(this, sensor, 250*1000);
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // With the "nearfar" preference false, the reading is reduced to a near or far label; with
        // it true, the distance itself is printed.
        if (!nearFarMode) {
            if (event.values[0] >= maxRange) {
                proximityText.setText(getString(R.string.FAR));
            } else {
                proximityText.setText(getString(R.string.NEAR));
            }
        } else {
            if (metricUnits) {
                proximityText.setText(String.format("%." + decimalPattern + "f", event.values[0]) + " cm");
            } else {
                // Readings arrive in centimetres and are divided by 2.54 for inches, using the
                // precision computed in onResume.
                proximityText.setText(String.format("%." + decimalPattern + "f", event.values[0]/2.54) + " in");
            }
        }
    }
}
