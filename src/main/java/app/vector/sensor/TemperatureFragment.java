/*
 * Shows a temperature sensor's properties and its live reading in Celsius, Fahrenheit or Kelvin.
 * onCreate chooses the sensor and may report a screen view, and onCreateView reuses the light
 * layout and caches its widgets. onResume reads the unit preference, picks the digit count and
 * writes range and resolution in that unit before registering. onSensorChanged converts each
 * reading with the unit and decimals set by onResume.
 */
package app.vector.sensor;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

public class TemperatureFragment extends Fragment implements SensorEventListener {
    private SensorManager sensorManager;
    private Sensor sensor;
    private TextView temperatureView;
    private TextView maxRangeView;
    private TextView resolutionView;
    /**
     * Preference value read in onResume: "C", "F", or any other string, which means Kelvin.
     */
    private String unit;
    private String decimals;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get a reference to the sensor manager
        this.sensorManager = (SensorManager) getActivity().getSystemService(Context.SENSOR_SERVICE);

        // Get a reference to the temperature sensor
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
                this.sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE) != null) {
            // The ambient sensor, available from API 14, is used when the device has one;
            // otherwise the older TYPE_TEMPERATURE sensor is requested, and getDefaultSensor
            // returns null if that is absent too.
            this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_AMBIENT_TEMPERATURE);
        } else {
            this.sensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_TEMPERATURE);
        }

        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // Stats are on by default; any exception from the tracker path, such as an uninitialized
        // AnalyticsTrackers, is printed and ignored.
        if (preferenceManager.getBoolean("sendStats", true)) {
            // Send view to Google Analytics
            try {
                // Get tracker.
                Tracker t = AnalyticsTrackers.getInstance().get(TrackerTarget.APP);

                // Set screen name.
                t.setScreenName("TemperatureFragment");

                // Send a screen view.
                t.send(new HitBuilders.ScreenViewBuilder().build());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_light, container, false);

        // Get references to widgets in the layout
        ((TextView) v.findViewById(R.id.valueVendor)).setText(this.sensor.getVendor());
        ((TextView) v.findViewById(R.id.valueVersion)).setText(String.valueOf(this.sensor.getVersion()));

        this.maxRangeView = ((TextView) v.findViewById(R.id.valueMaxRange));
        this.resolutionView = ((TextView) v.findViewById(R.id.valueResolution));

        ((TextView) v.findViewById(R.id.valueCurrent)).setText(String.valueOf(this.sensor.getPower()) + " mA");

        // The light layout's value widget doubles as the temperature display.
        this.temperatureView = ((TextView) v.findViewById(R.id.valueLight));

        ((TextView) v.findViewById(R.id.textDescription)).setText(getString(R.string.temperature_description));

        return v;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops callbacks while paused; onResume registers again with freshly read preferences.
        this.sensorManager.unregisterListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();

        SharedPreferences preferenceManager = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // A missing preference defaults to Celsius.
        this.unit = preferenceManager.getString("temperature_unit", "C");

        if (this.unit.equals("C")) {
            this.decimals = String.valueOf((int) (-Math.floor(Math.log10(Rounding.roundToOneDigit(this.sensor.getResolution())))));

            if (!Float.isNaN(this.sensor.getMaximumRange())) {
                this.maxRangeView.setText(String.format("%." + decimals + "f", this.sensor
                        .getMaximumRange()) + " °C");
            } else {
                this.maxRangeView.setText("-");
            }

            if (this.sensor.getResolution() > 1.0e-10) {
                this.resolutionView.setText(String.format("%." + decimals + "f", this.sensor
                        .getResolution()) + " °C");
            } else {
                this.resolutionView.setText("-");
            }
        } else if (this.unit.equals("F")) {
            // Resolution is a step size, so Fahrenheit scales it by 1.8 with no offset. A 0.1 °C
            // step is 0.18 °F, and the digit count follows the scaled value.
            this.decimals = String.valueOf((int) (-Math.floor(Math.log10(Rounding.roundToOneDigit(this.sensor.getResolution() * 1.8)))));

            if (!Float.isNaN(this.sensor.getMaximumRange())) {
                // Range is an absolute temperature, so it gets the full conversion: 85 °C becomes
                // 85 × 1.8 + 32 = 185 °F.
                this.maxRangeView.setText(String.format("%." + decimals + "f", this.sensor.getMaximumRange() * 1.8 + 32) + " °F");
            } else {
                this.maxRangeView.setText("-");
            }

            if (this.sensor.getResolution() > 1.0e-10) {
                this.resolutionView.setText(String.format("%." + decimals + "f", this.sensor
                        .getResolution() * 1.8) + " °F");
            } else {
                this.resolutionView.setText("-");
            }
        } else {
            // Kelvin uses the Celsius digit count because a kelvin is the same size as a Celsius
            // degree.
            this.decimals = String.valueOf((int) (-Math.floor(Math.log10(Rounding.roundToOneDigit(this.sensor.getResolution())))));

            if (!Float.isNaN(this.sensor.getMaximumRange())) {
                // An absolute value, so 273.15 is added: 85 °C becomes 358.15 K.
                this.maxRangeView.setText(String.format("%." + decimals + "f", this.sensor.getMaximumRange() + 273.15) + " K");
            } else {
                this.maxRangeView.setText("-");
            }

            if (this.sensor.getResolution() > 1.0e-10) {
                // The step size needs no offset, so the resolution is printed unchanged.
                this.resolutionView.setText(String.format("%." + decimals + "f", this.sensor
                        .getResolution()) + " K");
            } else {
                this.resolutionView.setText("-");
            }
        }

        // Registering after unit and decimals are set means onSensorChanged never reads them
        // before they are set. 250 * 1000 is the sampling period in microseconds.
        this.sensorManager.registerListener(this, this.sensor, 250 * 1000);
    }

    @Override
    public final void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public final void onSensorChanged(SensorEvent event) {
        // Picks the conversion per event from unit, reading only values[0]: 25 °C prints as 25 in
        // Celsius, 77 in Fahrenheit, or 298.15 in Kelvin.
        this.temperatureView.setText(this.unit.equals("C")
                ? (String.format("%." + decimals + "f", event.values[0]) + " °C")
                : (this.unit.equals("F")
                ? (String.format("%." + decimals + "f", event.values[0] * 1.8 + 32) + " °F")
                : (String.format("%." + decimals + "f", event.values[0] + 273.15) + " °K")));
    }
}
