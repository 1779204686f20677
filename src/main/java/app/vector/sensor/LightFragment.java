/*
 * Shows the device's default light sensor: its vendor, version, power draw, range and resolution
 * once, then the illuminance as sensor events arrive. onCreate looks up the sensor and, when the
 * sendStats preference is on, sends one screen view. onCreateView fills the static fields and
 * picks the decimal count. onResume and onPause start and stop events. A mode kept in the fragment
 * arguments chooses live, minimum or maximum display, and extremeValue holds the value last shown.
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
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class LightFragment extends Fragment implements SensorEventListener  {

    private SensorManager sensorManager;
    private Sensor sensor;
    private TextView lightText;
    /**
     * Display mode: 0 shows each reading, 2 keeps the lowest and 3 the highest. Any other value
     * leaves the text unchanged. It is restored from the arguments bundle and saved back to it.
     */
    private int mode = 0;
    /**
     * Value last written to the display. It starts at 0, and min and max modes replace it only
     * with a reading beyond it.
     */
    private float extremeValue = 0;
    /**
     * Decimal count as a string, spliced into "%.Nf" format patterns. It is set in onCreateView,
     * which runs before onResume registers for events.
     */
    private String precision;

    public LightFragment() {
        // Gives the fragment an empty arguments bundle so onPause can store the mode without
        // getArguments() returning null.
        setArguments(new Bundle());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Activity activity = getActivity();
        sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // Usage statistics are sent unless the sendStats preference has been set to false.
        boolean checkboxStat = prefs.getBoolean("sendStats", true);
        if (checkboxStat) {
            //send usage data
            try {
                // Get tracker.
                Tracker t = AnalyticsTrackers.getInstance().get(TrackerTarget.APP);
                // Set screen name.
                t.setScreenName("LightFragment");

                // Send a screen view.
                t.send(new HitBuilders.ScreenViewBuilder().build());
            } catch (Exception e) {
                // A failure to send is printed and ignored, so the fragment is still created.
                e.printStackTrace();
            }
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_light, container, false);

        Bundle args = getArguments();
        if (args != null) {
            // A missing key gives 0, which is live mode.
            mode = args.getInt("holdValue");
        }

        TextView vendorField = (TextView) rootView.findViewById(R.id.valueVendor);
        vendorField.setText(sensor.getVendor());

        TextView versionField = (TextView) rootView.findViewById(R.id.valueVersion);
        versionField.setText(String.valueOf(sensor.getVersion()));

        TextView maxRangeField = (TextView) rootView.findViewById(R.id.valueMaxRange);
        int decimals;
        // Decimal places come from the resolution: if roundToOneDigit yields 0.01, log10 gives -2,
        // floor keeps -2, and the negation gives 2 decimals.
        decimals = (int) -Math.floor(Math.log10(Rounding.roundToOneDigit(sensor.getResolution())));
        precision = String.valueOf(decimals);
        // Range and resolution use the same decimal count, so both show the sensor's precision.
        maxRangeField.setText(String.format("%." + precision + "f", sensor.getMaximumRange()) + " lx");

        TextView resolutionField = (TextView) rootView.findViewById(R.id.valueResolution);
        resolutionField.setText(String.format("%." + precision + "f", sensor.getResolution()) + " lx");

        TextView currentField = (TextView) rootView.findViewById(R.id.valueCurrent);
        currentField.setText(String.valueOf(sensor.getPower()) + " mA");

        lightText = (TextView) rootView.findViewById(R.id.valueLight);

        TextView description = (TextView) rootView.findViewById(R.id.textDescription);
        description.setText(getString(R.string.light_description));

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Save state
        getArguments().putInt("holdValue", mode);

        // Stops events while paused; onResume registers again.
        sensorManager.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Asks for events about every 250,000 microseconds (a quarter second). The rate is only a
        // request to the system.
        sensorManager.registerListener(this, sensor, 250000);
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Only values[0] is read, which is the illuminance in lux.
        switch (mode) {
            case 0: // live mode
                // Live mode keeps extremeValue equal to the latest reading.
                extremeValue = event.values[0];
                lightText.setText(String.format("%." + precision + "f", extremeValue) + " lx");
                break;
            case 2: // min mode
                if (event.values[0] < extremeValue) {
                    extremeValue = event.values[0];
                    lightText.setText(String.format("%." + precision + "f", extremeValue) + " lx");
                }
                break;
            case 3: // max mode
                if (event.values[0] > extremeValue) {
                    extremeValue = event.values[0];
                    lightText.setText(String.format("%." + precision + "f", extremeValue) + " lx");
                }
                break;
        }
    }
}
